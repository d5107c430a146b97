/*
 * Serializable bean for one fuel record: kilometres, total money, oil price and oil mass as
 * doubles, plus a time string.
 */
package cn.velnotra.baojun.model;

import java.io.Serializable;

public class OilConsumption implements Serializable{
	private static final long serialVersionUID = -5871988142990977809L;
	/**
	 * Each double is stored on its own with no check against the others; an unset value reads as
	 * 0.0, and negative or NaN inputs are kept as given.
	 */
	private double mKilometer, mTotalMoney, mOilPrice, mOilMass;
	private String mTime;
	
	
	public String getTime() {
		return mTime;
	}
	public void setTime(String mTime) {
		this.mTime = mTime;
	}
	public double getKilometer() {
		return mKilometer;
	}
	public void setKilometer(double mKilometer) {
		this.mKilometer = mKilometer;
	}
	public double getTotalMoney() {
		return mTotalMoney;
	}
	public void setTotalMoney(double mTotalMoney) {
		this.mTotalMoney = mTotalMoney;
	}
	public double getOilPrice() {
		return mOilPrice;
	}
	public void setOilPrice(double mOilPrice) {
		this.mOilPrice = mOilPrice;
	}
	public double getOilMass() {
		return mOilMass;
	}
	public void setOilMass(double mOilMass) {
		this.mOilMass = mOilMass;
	}
	
	@Override
	public String toString() {
		return "OilConsumption [mTime=" + mTime + ", mKilometer=" + mKilometer
				+ ", mTotalMoney=" + mTotalMoney + ", mOilPrice=" + mOilPrice
				+ ", mOilMass=" + mOilMass + "]";
	}

}
