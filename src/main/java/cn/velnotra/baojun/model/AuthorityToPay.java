/*
 * Holds the strings of one request in a plain serializable bean: city, pinyin, licence prefix and
 * number, frame, engine and certificate numbers, real name, image code, a data field and a status.
 * Every field is set and read only through its own getter and setter, with no checks, so a value
 * never set stays null.
 */
package cn.velnotra.baojun.model;

import java.io.Serializable;

public class AuthorityToPay implements Serializable{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * edits to the class; changing it makes Java deserialization of old data fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2200864486249181374L;
	private String mCity, mPinyin, mLicenseprefix, mLicensenum,
			mFrameno, mEngineno, mCertificateno, mRealname, mImgcode, mData1, mStatus;
	
	public String getCity() {
		return mCity;
	}
	public void setCity(String mCity) {
		this.mCity = mCity;
	}
	public String getPinyin() {
		return mPinyin;
	}
	public void setPinyin(String mPinyin) {
		this.mPinyin = mPinyin;
	}
	public String getLicenseprefix() {
		return mLicenseprefix;
	}
	public void setLicenseprefix(String mLicenseprefix) {
		this.mLicenseprefix = mLicenseprefix;
	}
	public String getLicensenum() {
		return mLicensenum;
	}
	public void setLicensenum(String mLicensenum) {
		this.mLicensenum = mLicensenum;
	}
	public String getFrameno() {
		return mFrameno;
	}
	public void setFrameno(String mFrameno) {
		this.mFrameno = mFrameno;
	}
	public String getEngineno() {
		return mEngineno;
	}
	public void setEngineno(String mEngineno) {
		this.mEngineno = mEngineno;
	}
	public String getCertificateno() {
		return mCertificateno;
	}
	public void setCertificateno(String mCertificateno) {
		this.mCertificateno = mCertificateno;
	}
	public String getRealname() {
		return mRealname;
	}
	public void setRealname(String mRealname) {
		this.mRealname = mRealname;
	}
	public String getImgcode() {
		return mImgcode;
	}
	public void setImgcode(String mImgcode) {
		this.mImgcode = mImgcode;
	}
	public String getData1() {
		return mData1;
	}
	public void setData1(String mData1) {
		this.mData1 = mData1;
	}
	public String getStatus() {
		return mStatus;
	}
	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}
	@Override
	public String toString() {
		// Concatenates every field, including the real name and certificate number; a field never
		// set prints as null.
		return "AuthorityToPay [mCity=" + mCity + ", mPinyin=" + mPinyin
				+ ", mLicenseprefix=" + mLicenseprefix + ", mLicensenum="
				+ mLicensenum + ", mFrameno=" + mFrameno + ", mEngineno="
				+ mEngineno + ", mCertificateno=" + mCertificateno
				+ ", mRealname=" + mRealname + ", mImgcode=" + mImgcode
				+ ", mData1=" + mData1 + ", mStatus=" + mStatus + "]";
	}
}
