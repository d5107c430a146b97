/*
 * Carries the eight string inputs of one query: type, city, engine, abbreviation, licence plate,
 * the Lstype value, pinyin and image code. Unlike the other model classes it does not implement
 * Serializable, so writing it with ObjectOutputStream throws NotSerializableException.
 */
package cn.velnotra.baojun.model;

public class IllegalQueries {
	
	/**
	 * All fields start as null, and setters store whatever they receive, including null or empty
	 * strings.
	 */
	private String mType, mCity, mEngine, mAbbreviation;
	private String mLicenseplate, mLstype, mPinyin, mImgcode;
	
	public String getType() {
		return mType;
	}
	public void setType(String mType) {
		this.mType = mType;
	}
	public String getCity() {
		return mCity;
	}
	public void setCity(String mCity) {
		this.mCity = mCity;
	}
	public String getEngine() {
		return mEngine;
	}
	public void setEngine(String mEngine) {
		this.mEngine = mEngine;
	}
	public String getAbbreviation() {
		return mAbbreviation;
	}
	public void setAbbreviation(String mAbbreviation) {
		this.mAbbreviation = mAbbreviation;
	}
	public String getLicenseplate() {
		return mLicenseplate;
	}
	public void setLicenseplate(String mLicenseplate) {
		this.mLicenseplate = mLicenseplate;
	}
	public String getLstype() {
		return mLstype;
	}
	public void setLstype(String mLstype) {
		this.mLstype = mLstype;
	}
	public String getPinyin() {
		return mPinyin;
	}
	public void setPinyin(String mPinyin) {
		this.mPinyin = mPinyin;
	}
	public String getImgcode() {
		return mImgcode;
	}
	public void setImgcode(String mImgcode) {
		this.mImgcode = mImgcode;
	}
	@Override
	public String toString() {
		// The printed label is spelled LllegalQueries, as in the literal, and log searches must
		// match that spelling.
		return "LllegalQueries [mType=" + mType + ", mCity=" + mCity
				+ ", mEngine=" + mEngine + ", mAbbreviation=" + mAbbreviation
				+ ", mLicenseplate=" + mLicenseplate + ", mLstype=" + mLstype
				+ ", mPinyin=" + mPinyin + ", mImgcode=" + mImgcode + "]";
	}
	
	

}
