/*
 * Builds a list of Medias items from a JSON array, one per element, in array order, reading an
 * integer id and five strings that include the video reference and size. Any failure throws
 * JSONException before a list is returned.
 */
package cn.velnotra.baojun.convert;

import cn.velnotra.baojun.model.Medias;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaJsonConverter {

	/**
	 * 将Json数据格式化为Media列表
	 * 
	 * @param jsonArray
	 *            Json数据对象
	 * @return ArrayList<Medias> 列表
	 * 
	 * @throws JSONException
	 */
	public static ArrayList<Medias> convertJsonArrayToItemList(
			JSONArray jsonArray) throws JSONException {

		int count = jsonArray.length();
		ArrayList<Medias> itemList = new ArrayList<Medias>();

		for (int i = 0; i < count; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			Medias media = convertJsonToItem(jsonObject);
			itemList.add(media);
		}

		return itemList;
	}

	private static Medias convertJsonToItem(JSONObject jsonObject) throws JSONException {
		Medias item = new Medias();
		// getInt throws if id is absent or not readable as an integer; size is kept as a string.
		item.setId(jsonObject.getInt("id"));
		item.setTitle(jsonObject.getString("title"));
		item.setPic(jsonObject.getString("pic"));
		item.setVideo(jsonObject.getString("video"));
		item.setSize(jsonObject.getString("size"));
		item.setDate(jsonObject.getString("date"));
		
		return item;

	}

}
