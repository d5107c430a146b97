/*
 * Builds News items from a JSON array, copying the name, picture, abstract and content under the
 * NEWS_ keys. getString throws JSONException for a missing key, so one incomplete element fails
 * the whole list. A numeric value comes back as its text form.
 */
package cn.velnotra.baojun.convert;

import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsJsonConverter {

	/**
	 * 将Json数据格式化为News列表
	 */
	public static ArrayList<News> convertJsonArrayToItemList(
			JSONArray jsonArray) throws JSONException {
		ArrayList<News> itemList = new ArrayList<News>();
		for (int i = 0, count = jsonArray.length(); i < count; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			News item = new News();
			item.setName(jsonObject.getString(HttpConstant.NEWS_NAME));
			item.setPic(jsonObject.getString(HttpConstant.NEWS_PIC));
			item.setAbstract(jsonObject.getString(HttpConstant.NEWS_ABSTRACT));
			item.setNewCon(jsonObject.getString(HttpConstant.NEWS_NEWCON));
			itemList.add(item);
		}
		return itemList;
	}
}
