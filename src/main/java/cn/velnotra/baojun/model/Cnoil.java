/*
 * Serializable bean holding a city name, four float values and a time string, all set and read
 * through plain accessors with no validation.
 */
package cn.velnotra.baojun.model;

import java.io.Serializable;

/**
 * 中国油价
 *
 */
public class Cnoil implements Serializable{
	
	private static final long serialVersionUID = -3817210920188882098L;
	private String mCity;
	/**
	 * Primitive floats, so a value never set reads as 0.0 and cannot be told apart from a real
	 * zero.
	 */
	private float mB90, mB93, mB97, mB0;
	private String mTime;
	
	
	public String getCity() {
		return mCity;
	}
	public void setCity(String mCity) {
		this.mCity = mCity;
	}
	public float getB90() {
		return mB90;
	}
	public void setB90(float mB90) {
		this.mB90 = mB90;
	}
	
	public float getB93() {
		return mB93;
	}
	public void setB93(float mB93) {
		this.mB93 = mB93;
	}
	
	public float getB97() {
		return mB97;
	}
	public void setB97(float mB97) {
		this.mB97 = mB97;
	}
	
	public float getB0() {
		return mB0;
	}
	public void setB0(float mB0) {
		this.mB0 = mB0;
	}

	public String getTime() {
		return mTime;
	}
	public void setTime(String mTime) {
		this.mTime = mTime;
	}
	@Override
	public String toString() {
		return "Cnoil [mCity=" + mCity + ", mB90=" + mB90 + ", mB93=" + mB93
				+ ", mB97=" + mB97 + ", mB0=" + mB0 + ", mTime=" + mTime + "]";
	}

	/**
	 * Delegates to Object.equals, so only the same instance is equal; two objects with identical
	 * city, values and time compare unequal.
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
}
