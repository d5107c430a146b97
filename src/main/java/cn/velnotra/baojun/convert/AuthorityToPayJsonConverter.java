/*
 * Builds a list of AuthorityToPay items from a JSON array, one item per element, in array order,
 * copying six string fields by key. Any non-object element or missing key throws JSONException, so
 * the caller gets either the full list or no list.
 */
package cn.velnotra.baojun.convert;

import cn.velnotra.baojun.model.AuthorityToPay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorityToPayJsonConverter {

	/**
	 * 将Json数据格式化为AuthorityToPay列表
	 * 
	 * @param jsonArray
	 *            Json数据对象
	 * @return ArrayList<AuthorityToPay> 列表
	 * 
	 * @throws JSONException
	 */
	public static ArrayList<AuthorityToPay> convertJsonArrayToItemList(
			JSONArray jsonArray) throws JSONException {

		// An empty array gives an empty list rather than null.
		int count = jsonArray.length();
		ArrayList<AuthorityToPay> itemList = new ArrayList<AuthorityToPay>();

		for (int i = 0; i < count; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			AuthorityToPay authorityToPay = convertJsonToItem(jsonObject);
			itemList.add(authorityToPay);
		}

		return itemList;
	}

	private static AuthorityToPay convertJsonToItem(JSONObject jsonObject)
			throws JSONException {
		AuthorityToPay item = new AuthorityToPay();
		// Each getString throws if its key is absent, so every item needs all six keys.
		item.setCity(jsonObject.getString("city"));
		item.setPinyin(jsonObject.getString("pinyin"));
		item.setImgcode(jsonObject.getString("imgcode"));
		item.setLicenseprefix(jsonObject.getString("licenseprefix"));
		item.setFrameno(jsonObject.getString("frameno"));
		item.setEngineno(jsonObject.getString("engineno"));

		return item;
	}

}
