/*
 * Builds City items from a JSON array, one per element, copying the id and name strings in array
 * order. A missing key or a non-object element throws JSONException and no partial list is
 * returned; an empty array gives an empty list.
 */
package cn.velnotra.baojun.convert;

import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityJsonConverter {

	/**
	 * 将Json数据格式化为City列表
	 */
	public static ArrayList<City> convertJsonArrayToItemList(
			JSONArray jsonArray) throws JSONException {
		ArrayList<City> itemList = new ArrayList<City>();
		for (int i = 0, count = jsonArray.length(); i < count; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			City item = new City();
			item.setId(jsonObject.getString(HttpConstant.GETDEALERLIST_ID));
			item.setName(jsonObject.getString(HttpConstant.GETDEALERLIST_NAME));
			itemList.add(item);
		}
		return itemList;
	}
}
