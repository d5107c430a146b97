/*
 * Bundles the current conditions, the day's summary and the forecast days into one Serializable
 * object, so they can be passed or stored together. Each part is replaced only through its setter.
 */
package cn.velnotra.baojun.model.weather;

import java.io.Serializable;
import java.util.Arrays;

public class Weather implements Serializable {

	private static final long serialVersionUID = -6497756475244415770L;

	private SkWeather mSkWeather;

	private TodayWeather mTodayWeather;

	/**
	 * Starts as an empty array rather than null, so callers can loop over it before any forecast
	 * is set; the setter still stores whatever it is given, including null.
	 */
	private FutureWeather[] mFutureWeathers = new FutureWeather[0];

	public Weather() {
		super();
	}

	public SkWeather getSkWeather() {
		return mSkWeather;
	}

	public void setSkWeather(SkWeather skWeather) {
		this.mSkWeather = skWeather;
	}

	public TodayWeather getTodayWeather() {
		return mTodayWeather;
	}

	public void setTodayWeather(TodayWeather todayWeather) {
		this.mTodayWeather = todayWeather;
	}

	/**
	 * Returns the stored array itself, so changes made to its elements show through this object.
	 */
	public FutureWeather[] getFutureWeathers() {
		return mFutureWeathers;
	}

	public void setFutureWeathers(FutureWeather[] futureWeathers) {
		this.mFutureWeathers = futureWeathers;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each forecast through its own toString, or the text null if the
		// array is null.
		return "Weather [mSkWeather=" + mSkWeather + ", mTodayWeather="
				+ mTodayWeather + ", mFutureWeathers="
				+ Arrays.toString(mFutureWeathers) + "]";
	}
	
}
