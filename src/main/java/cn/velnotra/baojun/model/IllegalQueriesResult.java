/*
 * Serializable bean for one entry of a violation query result, as the class comment says: time,
 * address, number, agency, content, price, legal number and score. Every value, price and score
 * included, is held as a String, so callers must parse before doing arithmetic, and nothing here
 * validates the values.
 */
package cn.velnotra.baojun.model;

import java.io.Serializable;

/**
 * 
 * 违法查询结果
 *
 *
 */
public class IllegalQueriesResult implements Serializable{
	
	/**
	 * An explicit serialVersionUID keeps the serialized form stable across compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = 5096240295990431770L;
	private String mTime, mAddress, mNumber, mAgency, mContent;
	private String mPrice, mLegalNum, mScore;
	
	
	public String getTime() {
		return mTime;
	}
	public void setTime(String mTime) {
		this.mTime = mTime;
	}
	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	public String getNumber() {
		return mNumber;
	}
	public void setNumber(String mNumber) {
		this.mNumber = mNumber;
	}
	public String getAgency() {
		return mAgency;
	}
	public void setAgency(String mAgency) {
		this.mAgency = mAgency;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	public String getPrice() {
		return mPrice;
	}
	public void setPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public String getLegalNum() {
		return mLegalNum;
	}
	public void setLegalNum(String mLegalNum) {
		this.mLegalNum = mLegalNum;
	}
	public String getScore() {
		return mScore;
	}
	public void setScore(String mScore) {
		this.mScore = mScore;
	}
	@Override
	public String toString() {
		// Labels the output LllegalQueriesResult, the spelling in the literal rather than the
		// class name.
		return "LllegalQueriesResult [mTime=" + mTime + ", mAddress="
				+ mAddress + ", mNumber=" + mNumber + ", mAgency=" + mAgency
				+ ", mContent=" + mContent + ", mPrice=" + mPrice
				+ ", mLegalNum=" + mLegalNum + ", mScore=" + mScore + "]";
	}

}
