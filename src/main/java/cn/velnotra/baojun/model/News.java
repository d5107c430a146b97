/*
 * Serializable bean for one news item with name, content, picture and abstract strings, each
 * stored as given by its setter.
 */
package cn.velnotra.baojun.model;

import java.io.Serializable;

public class News implements Serializable{
	
	
	/**
	 * The serialVersionUID is 1L; changing it makes News objects serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String mName, mNewCon, mPic;
	private String mAbstract; 

	
	public String getAbstract() {
		return mAbstract;
	}
	public void setAbstract(String mAbstract) {
		this.mAbstract = mAbstract;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public String getNewCon() {
		return mNewCon;
	}
	public void setNewCon(String mNewCon) {
		this.mNewCon = mNewCon;
	}
	public String getPic() {
		return mPic;
	}
	public void setPic(String mPic) {
		this.mPic = mPic;
	}
	
	@Override
	public String toString() {
		return "News [mName=" + mName + ", mNewCon=" + mNewCon + ", mPic="
				+ mPic + ", mAbstract=" + mAbstract + "]";
	}
	
	

}
