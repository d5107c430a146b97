/*
 * Builds a list of Drive items from a JSON array, one per element, in array order. An element that
 * is not an object, or one missing any of the six keys, aborts the whole conversion with
 * JSONException.
 */
package cn.velnotra.baojun.convert;

import cn.velnotra.baojun.model.Drive;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveJsonConverter {

	/**
	 * 将Json数据格式化为Drive列表
	 * 
	 * @param jsonArray
	 *            Json数据对象
	 * @return ArrayList<Drive> 列表
	 * 
	 * @throws JSONException
	 */
	public static ArrayList<Drive> convertJsonArrayToItemList(
			JSONArray jsonArray) throws JSONException {

		int count = jsonArray.length();
		ArrayList<Drive> itemList = new ArrayList<Drive>();

		for (int i = 0; i < count; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			Drive drive = convertJsonToItem(jsonObject);
			itemList.add(drive);
		}

		return itemList;
	}

	private static Drive convertJsonToItem(JSONObject jsonObject)
			throws JSONException {
		Drive item = new Drive();
		// getInt throws if id is absent or cannot be read as an integer.
		item.setId(jsonObject.getInt("id"));
		item.setTitle(jsonObject.getString("title"));
		item.setPic(jsonObject.getString("pic"));
		item.setContent(jsonObject.getString("content"));
		item.setDate(jsonObject.getString("date"));
		// The JSON key is "short", matching the setter.
		item.setShort(jsonObject.getString("short"));

		return item;
	}

}
