/*
 * Holds the day's summary for one city. Besides date, weekday, temperature, weather and wind, it
 * carries several lifestyle indexes (dressing, UV, comfort, washing, travel, exercise and drying)
 * and a separate free-text dressing advice. Every field is a String stored as passed, so index
 * values are never parsed or range-checked, and each reads back as null until set. It is
 * Serializable and is the today part of the aggregate Weather.
 */
package cn.velnotra.baojun.model.weather;

import java.io.Serializable;

public class TodayWeather implements Serializable {

		/**
		 * Fixed serial version; changing it stops older serialized instances from deserializing
		 * into this class.
		 */
		private static final long serialVersionUID = -3722634347853078235L;

		private String mCity;

		/**
		 * The date is kept as one string in whatever format the caller supplies; nothing here
		 * parses it or checks it against mWeek.
		 */
		private String mDateY;

		private String mWeek;

		private String mTemperature;

		private String mWeather;

		private String mWind;

		private String mDressingIndex;

		/**
		 * Kept apart from mDressingIndex, so setting one never updates the other.
		 */
		private String mDressingAdvice;

		private String mUVIndex;

		private String mComfortIndex;

		private String mWashIndex;

		private String mTravelIndex;

		private String mExerciseIndex;

		private String mDryingIndex;

		public TodayWeather() {
			super();
		}

		public String getCity() {
			return mCity;
		}

		public void setCity(String mCity) {
			this.mCity = mCity;
		}

		public String getDateY() {
			return mDateY;
		}

		public void setDateY(String mDateY) {
			this.mDateY = mDateY;
		}

		public String getWeek() {
			return mWeek;
		}

		public void setWeek(String mWeek) {
			this.mWeek = mWeek;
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

		public String getDressingIndex() {
			return mDressingIndex;
		}

		public void setDressingIndex(String mDressingIndex) {
			this.mDressingIndex = mDressingIndex;
		}

		public String getDressingAdvice() {
			return mDressingAdvice;
		}

		public void setDressingAdvice(String mDressingAdvice) {
			this.mDressingAdvice = mDressingAdvice;
		}

		public String getUVIndex() {
			return mUVIndex;
		}

		public void setUVIndex(String mUVIndex) {
			this.mUVIndex = mUVIndex;
		}

		public String getComfortIndex() {
			return mComfortIndex;
		}

		public void setComfortIndex(String mComfortIndex) {
			this.mComfortIndex = mComfortIndex;
		}

		public String getWashIndex() {
			return mWashIndex;
		}

		public void setWashIndex(String mWashIndex) {
			this.mWashIndex = mWashIndex;
		}

		public String getTravelIndex() {
			return mTravelIndex;
		}

		public void setTravelIndex(String mTravelIndex) {
			this.mTravelIndex = mTravelIndex;
		}

		public String getExerciseIndex() {
			return mExerciseIndex;
		}

		public void setExerciseIndex(String mExerciseIndex) {
			this.mExerciseIndex = mExerciseIndex;
		}

		public String getDryingIndex() {
			return mDryingIndex;
		}

		public void setDryingIndex(String mDryingIndex) {
			this.mDryingIndex = mDryingIndex;
		}

		@Override
		public String toString() {
			// Every field is listed by hand, so a new field shows up in log output only if it is
			// also added here.
			return "TodayWeather [mCity=" + mCity + ", mDateY=" + mDateY
					+ ", mWeek=" + mWeek + ", mTemperature=" + mTemperature
					+ ", mWeather=" + mWeather + ", mWind=" + mWind
					+ ", mDressingIndex=" + mDressingIndex
					+ ", mDressingAdvice=" + mDressingAdvice + ", mUVIndex="
					+ mUVIndex + ", mComfortIndex=" + mComfortIndex
					+ ", mWashIndex=" + mWashIndex + ", mTravelIndex="
					+ mTravelIndex + ", mExerciseIndex=" + mExerciseIndex
					+ ", mDryingIndex=" + mDryingIndex + "]";
		}
		
	}
