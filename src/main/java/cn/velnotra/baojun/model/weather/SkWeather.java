/*
 * Holds a current-conditions snapshot as five strings: temperature, wind direction, wind strength,
 * humidity and time. Values are stored exactly as given, with no units, parsing or validation, and
 * unset fields read back as null.
 */
package cn.velnotra.baojun.model.weather;

import java.io.Serializable;

public class SkWeather implements Serializable {

		/**
		 * Fixed serial version; changing it stops older serialized instances from deserializing
		 * into this class.
		 */
		private static final long serialVersionUID = 8837463452411885900L;

		private String mTemp;

		private String mWindDirection;

		private String mWindStrength;

		private String mHumidity;

		private String mTime;

		public SkWeather() {
			super();
		}

		public String getTemp() {
			return mTemp;
		}

		public void setTemp(String mTemp) {
			this.mTemp = mTemp;
		}

		public String getWindDirection() {
			return mWindDirection;
		}

		public void setWindDirection(String mWindDirection) {
			this.mWindDirection = mWindDirection;
		}

		public String getWindStrength() {
			return mWindStrength;
		}

		public void setWindStrength(String mWindStrength) {
			this.mWindStrength = mWindStrength;
		}

		public String getHumidity() {
			return mHumidity;
		}

		public void setHumidity(String mHumidity) {
			this.mHumidity = mHumidity;
		}

		public String getTime() {
			return mTime;
		}

		public void setTime(String mTime) {
			this.mTime = mTime;
		}

		@Override
		public String toString() {
			// A null field prints as the text null rather than causing an error, so this stays
			// usable on a partly filled snapshot.
			return "SkWeather [mTemp=" + mTemp + ", mWindDirection="
					+ mWindDirection + ", mWindStrength=" + mWindStrength
					+ ", mHumidity=" + mHumidity + ", mTime=" + mTime + "]";
		}
		
	}
