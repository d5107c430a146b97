/*
 * Serializable bean for baojun user information, as the class comment says, holding fifteen string
 * fields named by uppercase abbreviations such as DPH, CPH and XSLC. Each field has one getter and
 * one setter that pass the value through unchanged, so any parsing or checking is left to callers.
 */
package cn.velnotra.baojun.model;

import java.io.Serializable;

/**
 * 
 * Master baojun用户信息
 *
 *
 */
public class MasterInfo implements Serializable{
	
	
	
	/**
	 * An explicit serialVersionUID lets older serialized instances still load after compatible
	 * edits; changing it breaks that.
	 */
	private static final long serialVersionUID = -1523905901943776655L;
	
	
	/**
	 * Every field is a String that stays null until set, and each getter and setter name keeps the
	 * field's uppercase abbreviation.
	 */
	private String mDPH, mXSRQ, mJXSH, mJXSMC, mYHMC, mXB, mCX, mCPH;
	private String mFDJH, mSQDH, mBYRQ, mFWZH, mFWZMC, mBYCS, mXSLC;
	
	
	public String getDPH() {
		return mDPH;
	}
	public void setDPH(String mDPH) {
		this.mDPH = mDPH;
	}
	public String getXSRQ() {
		return mXSRQ;
	}
	public void setXSRQ(String mXSRQ) {
		this.mXSRQ = mXSRQ;
	}
	public String getJXSH() {
		return mJXSH;
	}
	public void setJXSH(String mJXSH) {
		this.mJXSH = mJXSH;
	}
	public String getJXSMC() {
		return mJXSMC;
	}
	public void setJXSMC(String mJXSMC) {
		this.mJXSMC = mJXSMC;
	}
	public String getYHMC() {
		return mYHMC;
	}
	public void setYHMC(String mYHMC) {
		this.mYHMC = mYHMC;
	}
	public String getXB() {
		return mXB;
	}
	public void setXB(String mXB) {
		this.mXB = mXB;
	}
	public String getCX() {
		return mCX;
	}
	public void setCX(String mCX) {
		this.mCX = mCX;
	}
	public String getCPH() {
		return mCPH;
	}
	public void setCPH(String mCPH) {
		this.mCPH = mCPH;
	}
	public String getFDJH() {
		return mFDJH;
	}
	public void setFDJH(String mFDJH) {
		this.mFDJH = mFDJH;
	}
	public String getSQDH() {
		return mSQDH;
	}
	public void setSQDH(String mSQDH) {
		this.mSQDH = mSQDH;
	}
	public String getBYRQ() {
		return mBYRQ;
	}
	public void setBYRQ(String mBYRQ) {
		this.mBYRQ = mBYRQ;
	}
	public String getFWZH() {
		return mFWZH;
	}
	public void setFWZH(String mFWZH) {
		this.mFWZH = mFWZH;
	}
	public String getFWZMC() {
		return mFWZMC;
	}
	public void setFWZMC(String mFWZMC) {
		this.mFWZMC = mFWZMC;
	}
	public String getBYCS() {
		return mBYCS;
	}
	public void setBYCS(String mBYCS) {
		this.mBYCS = mBYCS;
	}
	public String getXSLC() {
		return mXSLC;
	}
	public void setXSLC(String mXSLC) {
		this.mXSLC = mXSLC;
	}
	@Override
	public String toString() {
		// Labels the output UserInfo rather than MasterInfo, so log lines for this class appear
		// under that name; all fifteen fields are printed.
		return "UserInfo [mDPH=" + mDPH + ", mXSRQ=" + mXSRQ + ", mJXSH="
				+ mJXSH + ", mJXSMC=" + mJXSMC + ", mYHMC=" + mYHMC + ", mXB="
				+ mXB + ", mCX=" + mCX + ", mCPH=" + mCPH + ", mFDJH=" + mFDJH
				+ ", mSQDH=" + mSQDH + ", mBYRQ=" + mBYRQ + ", mFWZH=" + mFWZH
				+ ", mFWZMC=" + mFWZMC + ", mBYCS=" + mBYCS + ", mXSLC="
				+ mXSLC + "]";
	}

}
