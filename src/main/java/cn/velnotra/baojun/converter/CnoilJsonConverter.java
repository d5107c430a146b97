/*
 * Picks one region's fuel prices out of a price response. It formats the response time, then scans
 * the "data" array for the first entry whose city exactly equals the given name, and reads its two
 * prices as floats. One city literal uses a different price text format and is parsed by the
 * private helper.
 */
package cn.velnotra.baojun.converter;

import cn.velnotra.baojun.model.Cnoil;
import cn.velnotra.baojun.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CnoilJsonConverter
 * 
 */
public class CnoilJsonConverter {
	/**
	 * 将一个JsonObject类型的实例转换为Cnoil实例，本方法会将city名称和参数provinceName比较，从而转换正确的Cnoil实例
	 * @param result
	 * @param provinceName
	 * @return
	 * @throws JSONException 
	 */
	public static Cnoil convertJsonToCnoil(JSONObject result, String provinceName) throws JSONException {
		Cnoil cnoil = new Cnoil();
		// The time is set before the search, so it is filled even when no city matches.
		cnoil.setTime(Utils.formatCnoilDate(result.getString("time")));
		JSONArray jsonArray = result.getJSONArray("data");
		JSONObject jsonObject;
		String city;
		for (int i=0, length=jsonArray.length(); i<length; i++) {
			jsonObject = jsonArray.getJSONObject(i);
			city = jsonObject.getString("city");
			
			// The first exact match wins. With no match, the returned Cnoil has only its time set;
			// a null provinceName throws NullPointerException.
			if (provinceName.equals(city)) {
				cnoil.setCity(city);
				// This city's prices go through the special parser, and the break skips the plain
				// parsing below.
				if ("北京".equals(city)) {
					convertJsonToBeijingCnoil(jsonObject, cnoil);
					break;
				}
				// parseFloat throws NumberFormatException if the price text is not a plain number.
				cnoil.setB93(Float.parseFloat(jsonObject.getString("b93")));
				cnoil.setB97(Float.parseFloat(jsonObject.getString("b97")));
				break;
			}
		}
		
		return cnoil;
	}
	/**
	 * 将北京油价数据转换为Cnoil
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private static Cnoil convertJsonToBeijingCnoil(JSONObject jsonObject, Cnoil cnoil) throws JSONException {
		// Parses the text after the full-width colon, so "label：7.5" gives 7.5. With no colon,
		// indexOf returns -1, +1 makes it 0, and the whole string is parsed.
		String temp93 = jsonObject.getString("b93");
		String temp97 = jsonObject.getString("b97");
		
		// 由于这种格式特殊，所以需要特殊处理一下
		cnoil.setB93(Float.parseFloat(temp93.substring(temp93.indexOf("：") + 1, temp93.length())));
		cnoil.setB97(Float.parseFloat(temp97.substring(temp97.indexOf("：") + 1, temp97.length())));
		
		// Fills in the passed object and returns that same instance; the caller ignores the return
		// value.
		return cnoil;
	}
}
