/*
 * Turns a JSON array of objects into Agency items, reading an id and a name from each element as
 * strings. If any element is not an object or lacks either key, the whole call throws
 * JSONException. An empty array gives an empty list.
 */
package cn.velnotra.baojun.convert;

import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.Agency;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencyJsonConverter {

	/**
	 * 将Json数据格式化为Agency列表
	 */
	public static ArrayList<Agency> convertJsonArrayToItemList(
			JSONArray jsonArray) throws JSONException {
		ArrayList<Agency> itemList = new ArrayList<Agency>();
		for (int i = 0, count = jsonArray.length(); i < count; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Agency item = new Agency();
			// These are the same GETDEALERLIST keys that the city and province converters read.
			item.setId(jsonObject.getString(HttpConstant.GETDEALERLIST_ID));
			item.setName(jsonObject.getString(HttpConstant.GETDEALERLIST_NAME));
			itemList.add(item);
		}
		return itemList;
	}
}
