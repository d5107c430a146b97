/*
 * Builds a list of Maintenances items from a JSON array, one per element, in array order, reading
 * an integer id and five string fields. Any non-object element or missing key throws
 * JSONException, and the caller gets no partial list.
 */
package cn.velnotra.baojun.convert;

import cn.velnotra.baojun.model.Maintenances;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceJsonConverter {

	/**
	 * 将Json数据格式化为Maintenances列表
	 * 
	 * @param jsonArray
	 *            Json数据对象
	 * @return ArrayList<Maintenances> 列表
	 * 
	 * @throws JSONException
	 */
	public static ArrayList<Maintenances> convertJsonArrayToItemList(
			JSONArray jsonArray) throws JSONException {

		int count = jsonArray.length();
		ArrayList<Maintenances> itemList = new ArrayList<Maintenances>();

		for (int i = 0; i < count; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			Maintenances maintenance = convertJsonToItem(jsonObject);
			itemList.add(maintenance);
		}

		return itemList;
	}

	private static Maintenances convertJsonToItem(JSONObject jsonObject)
			throws JSONException {
		Maintenances item = new Maintenances();
		// getInt throws if id is absent or not readable as an integer.
		item.setId(jsonObject.getInt("id"));
		item.setTitle(jsonObject.getString("title"));
		item.setPic(jsonObject.getString("pic"));
		item.setContent(jsonObject.getString("content"));
		item.setDate(jsonObject.getString("date"));
		item.setShort(jsonObject.getString("short"));

		return item;
	}

}
