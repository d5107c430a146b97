/*
 * Serializable bean for one media item: an int id plus title, picture, video, size and date
 * strings, read and written only through plain accessors.
 */
package cn.velnotra.baojun.model;

import java.io.Serializable;

public class Medias implements Serializable{
	
	private static final long serialVersionUID = 7788876716573306873L;
	
	/**
	 * Primitive int, so an item with no assigned id reads as 0.
	 */
	private int mId;
	/**
	 * Size and date are strings, so comparing or sorting them by number or time needs parsing by
	 * the caller.
	 */
	private String mTitle, mPic, mVideo, mSize, mDate;
	
	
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
	public String getVideo() {
		return mVideo;
	}
	public void setVideo(String mVideo) {
		this.mVideo = mVideo;
	}
	public String getSize() {
		return mSize;
	}
	public void setSize(String mSize) {
		this.mSize = mSize;
	}
	public String getDate() {
		return mDate;
	}
	public void setDate(String mDate) {
		this.mDate = mDate;
	}
	@Override
	public String toString() {
		return "Medias [mId=" + mId + ", mTitle=" + mTitle + ", mPic=" + mPic
				+ ", mVideo=" + mVideo + ", mSize=" + mSize + ", mDate=" + mDate
				+ "]";
	}
	

}
