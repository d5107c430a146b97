/*
 * Holds a city's id and name as strings, as read by CityJsonConverter. It is Serializable, so it
 * can go into Intent extras.
 */
package cn.velnotra.baojun.model;

import java.io.Serializable;

public class City implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String mId, mName;
	
	public String getId() {
		return mId;
	}
	public void setId(String mId) {
		this.mId = mId;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	
	@Override
	public String toString() {
		return "City [mId=" + mId + ", mName=" + mName + "]";
	}
}
