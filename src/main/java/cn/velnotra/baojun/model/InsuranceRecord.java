/*
 * Serializable bean for one insurance record: an int id plus car type, insurance, code and start
 * and end dates as strings.
 */
package cn.velnotra.baojun.model;

import java.io.Serializable;

/**
 * 
 * 保险记录
 *
 *
 */
public class InsuranceRecord implements Serializable{
	
	private static final long serialVersionUID = 8773723573805056699L;
	
	/**
	 * Dates are plain strings with no parsing, so nothing here checks their format or that the
	 * start comes before the end.
	 */
	private String mCarType, mInsurance, mCode, mStartdate, mEnddate;
	/**
	 * Primitive int, so a record whose id was never set reports 0.
	 */
	private int mId;
	
	public int getId() {
		return mId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}
	public String getCarType() {
		return mCarType;
	}
	public void setCarType(String mCarType) {
		this.mCarType = mCarType;
	}
	public String getInsurance() {
		return mInsurance;
	}
	public void setInsurance(String mInsurance) {
		this.mInsurance = mInsurance;
	}
	public String getCode() {
		return mCode;
	}
	public void setCode(String mCode) {
		this.mCode = mCode;
	}
	public String getStartdate() {
		return mStartdate;
	}
	public void setStartdate(String mStartdate) {
		this.mStartdate = mStartdate;
	}
	public String getEnddate() {
		return mEnddate;
	}
	public void setEnddate(String mEnddate) {
		this.mEnddate = mEnddate;
	}
	
	@Override
	public String toString() {
		// Prints the id first, ahead of the string fields, whatever their declaration order.
		return "InsuranceRecord [mId=" + mId + ", mCarType=" + mCarType
				+ ", mInsurance=" + mInsurance + ", mCode=" + mCode
				+ ", mStartdate=" + mStartdate + ", mEnddate=" + mEnddate + "]";
	}
	

}
