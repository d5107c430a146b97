/*
 * Builds a list of IllegalQueriesResult items from a JSON array, one per element, in array order.
 * Every field, including price and score, is copied as a string without numeric parsing, so a
 * missing key rather than a non-numeric value is what causes JSONException.
 */
package cn.velnotra.baojun.convert;

import cn.velnotra.baojun.model.IllegalQueriesResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllegalQueriesResultJsonConverter {

	/**
	 * 将Json数据格式化为IllegalQueriesResult列表
	 * 
	 * @param jsonArray
	 *            Json数据对象
	 * @return ArrayList<IllegalQueriesResult> 列表
	 * 
	 * @throws JSONException
	 */
	public static ArrayList<IllegalQueriesResult> convertJsonArrayToItemList(
			JSONArray jsonArray) throws JSONException {

		// An empty array gives an empty list.
		int count = jsonArray.length();
		ArrayList<IllegalQueriesResult> itemList = new ArrayList<IllegalQueriesResult>();

		for (int i = 0; i < count; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			IllegalQueriesResult illegalQueriesResult = convertJsonToItem(jsonObject);
			itemList.add(illegalQueriesResult);
		}

		return itemList;
	}

	private static IllegalQueriesResult convertJsonToItem(JSONObject jsonObject)
			throws JSONException {
		IllegalQueriesResult item = new IllegalQueriesResult();
		item.setAddress(jsonObject.getString("address"));
		item.setContent(jsonObject.getString("content"));
		// Price and score stay strings here, so any arithmetic on them must parse them first.
		item.setPrice(jsonObject.getString("price"));
		item.setScore(jsonObject.getString("score"));
		item.setTime(jsonObject.getString("time"));

		return item;
	}

}
