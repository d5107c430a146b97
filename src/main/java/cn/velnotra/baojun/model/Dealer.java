/*
 * Describes one dealer: its province, city, company name, address and phone as text, plus a
 * position. toString shows only the company, city and address. Being Serializable, it can be
 * passed in Intent extras.
 */
package cn.velnotra.baojun.model;

import java.io.Serializable;

public class Dealer implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String mProvince, mCity, mCompany, mAddress, mTel;
	/**
	 * Unlike the text fields, which start as null, these start at 0.0, so an unset position reads
	 * as 0,0.
	 */
	private double mLatitude, mLongitude;
	
	public String getProvince() {
		return mProvince;
	}
	public void setProvince(String mProvince) {
		this.mProvince = mProvince;
	}
	public String getCity() {
		return mCity;
	}
	public void setCity(String mCity) {
		this.mCity = mCity;
	}
	public String getCompany() {
		return mCompany;
	}
	public void setCompany(String mCompany) {
		this.mCompany = mCompany;
	}
	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	public String getTel() {
		return mTel;
	}
	public void setTel(String mTel) {
		this.mTel = mTel;
	}
	public double getLatitude() {
		return mLatitude;
	}
	public void setLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}
	public double getLongitude() {
		return mLongitude;
	}
	public void setLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}
	
	@Override
	public String toString() {
		return "Dealer [mCompany=" + mCompany + ", mCity=" + mCity + ", mAddress=" + mAddress + "]";
	}
}
