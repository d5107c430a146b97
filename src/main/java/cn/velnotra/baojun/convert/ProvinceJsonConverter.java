/*
 * Maps each element of a JSON array to a Province holding its id and name strings, in array order.
 * One element that is not an object or lacks a key throws JSONException for the whole array; an
 * empty array yields an empty list.
 */
package cn.velnotra.baojun.convert;

import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.Province;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceJsonConverter {

	/**
	 * 将Json数据格式化为Province列表
	 */
	public static ArrayList<Province> convertJsonArrayToItemList(
			JSONArray jsonArray) throws JSONException {
		ArrayList<Province> itemList = new ArrayList<Province>();
		for (int i = 0, count = jsonArray.length(); i < count; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Province item = new Province();
			item.setId(jsonObject.getString(HttpConstant.GETDEALERLIST_ID));
			item.setName(jsonObject.getString(HttpConstant.GETDEALERLIST_NAME));
			itemList.add(item);
		}
		return itemList;
	}
}
