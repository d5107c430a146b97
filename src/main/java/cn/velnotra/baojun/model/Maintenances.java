/*
 * Holds one maintenance article with an int id and title, picture, content, date and short-text
 * strings; the setters store values unchanged. Serializable, so it can travel in Intent extras.
 */
package cn.velnotra.baojun.model;

import java.io.Serializable;

public class Maintenances implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int mId;
	private String mTitle, mPic, mContent, mDate, mShort;
	
	public int getId() {
		return mId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getPic() {
		return mPic;
	}
	public void setPic(String mPic) {
		this.mPic = mPic;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	public String getDate() {
		return mDate;
	}
	public void setDate(String mDate) {
		this.mDate = mDate;
	}
	public String getShort() {
		return mShort;
	}
	public void setShort(String mShort) {
		this.mShort = mShort;
	}
	
	@Override
	public String toString() {
		return "Maintenances [mId=" + mId + ", mTitle=" + mTitle + ", mDate=" + mDate + "]";
	}
}
