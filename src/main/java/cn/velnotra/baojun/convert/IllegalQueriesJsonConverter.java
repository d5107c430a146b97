/*
 * Builds a list of IllegalQueries items from a JSON array, one per element, in array order,
 * copying eight string fields by key. A single bad element or missing key throws JSONException,
 * and no partial list is returned.
 */
package cn.velnotra.baojun.convert;

import cn.velnotra.baojun.model.IllegalQueries;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllegalQueriesJsonConverter {

	/**
	 * 将Json数据格式化为IllegalQueries列表
	 * 
	 * @param jsonArray
	 *            Json数据对象
	 * @return ArrayList<IllegalQueries> 列表
	 * 
	 * @throws JSONException
	 */
	public static ArrayList<IllegalQueries> convertJsonArrayToItemList(
			JSONArray jsonArray) throws JSONException {

		// An empty array gives an empty list.
		int count = jsonArray.length();
		ArrayList<IllegalQueries> itemList = new ArrayList<IllegalQueries>();

		for (int i = 0; i < count; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			IllegalQueries illegalQueries = convertJsonToItem(jsonObject);
			itemList.add(illegalQueries);
		}

		return itemList;
	}

	private static IllegalQueries convertJsonToItem(JSONObject jsonObject)
			throws JSONException {
		IllegalQueries item = new IllegalQueries();
		// Keys are looked up with exact, case-sensitive names; each must be present or getString
		// throws.
		item.setAbbreviation(jsonObject.getString("abbreviation"));
		item.setType(jsonObject.getString("type"));
		item.setCity(jsonObject.getString("city"));
		item.setEngine(jsonObject.getString("engine"));
		item.setLicenseplate(jsonObject.getString("licenseplate"));
		item.setLstype(jsonObject.getString("lstype"));
		item.setPinyin(jsonObject.getString("pinyin"));
		item.setImgcode(jsonObject.getString("imgcode"));

		return item;
	}

}
