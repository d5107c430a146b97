/*
 * Holds one day of a forecast as five plain strings: temperature, weather, wind, weekday and date.
 * Values are set one by one through setters after the no-argument constructor, and any field not
 * set reads back as null. Nothing is parsed or checked, and toString prints every field for
 * logging.
 */
package cn.velnotra.baojun.model.weather;

import java.io.Serializable;

public class FutureWeather implements Serializable {

		/**
		 * Fixed serial version; changing it stops older serialized instances from deserializing
		 * into this class.
		 */
		private static final long serialVersionUID = -5481437673032210194L;

		private String mTemperature;

		private String mWeather;

		private String mWind;

		private String mWeek;

		private String mDate;

		public FutureWeather() {
			super();
		}

		public String getTemperature() {
			return mTemperature;
		}

		public void setTemperature(String mTemperature) {
			this.mTemperature = mTemperature;
		}

		public String getWeather() {
			return mWeather;
		}

		public void setWeather(String mWeather) {
			this.mWeather = mWeather;
		}

		public String getWind() {
			return mWind;
		}

		public void setWind(String mWind) {
			this.mWind = mWind;
		}

		public String getWeek() {
			return mWeek;
		}

		public void setWeek(String mWeek) {
			this.mWeek = mWeek;
		}

		public String getDate() {
			return mDate;
		}

		public void setDate(String mDate) {
			this.mDate = mDate;
		}

		@Override
		public String toString() {
			return "FutureWeather [mTemperature=" + mTemperature + ", mWeather="
					+ mWeather + ", mWind=" + mWind + ", mWeek=" + mWeek
					+ ", mDate=" + mDate + "]";
		}
	}
