/*
 * Converts insurance service responses into model lists. Each public method reads the "data" array
 * of the response object and maps every element through its private helper, in array order. Guide
 * entries copy text fields as they are. Record entries also trim their start and end timestamps
 * down to the part before the first space.
 */
package cn.velnotra.baojun.converter;

import cn.velnotra.baojun.model.InsuranceGuide;
import cn.velnotra.baojun.model.InsuranceRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车险服务数据转换器
 * @ClassName: AutoInsuranceConverter
 * 
 */
public class AutoInsuranceConverter {
	/**
	 * 将Json数据转换为车险指南列表
	 * @param result
	 * @return
	 * @throws JSONException 
	 */
	public static ArrayList<InsuranceGuide> convertJsonToInsuranceGuideList(
			JSONObject result) throws JSONException {
		ArrayList<InsuranceGuide> insuranceGuideList = new ArrayList<InsuranceGuide>();
		// Throws JSONException if the response has no "data" array; an empty array gives an empty
		// list.
		JSONArray jsonArray = result.getJSONArray("data");
		
		int length = jsonArray.length();
		for (int i=0; i<length; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			InsuranceGuide guide = convertJsonToInsuranceGuide(jsonObject);
			insuranceGuideList.add(guide);
		}
		
		return insuranceGuideList;
		
	}
	
	private static InsuranceGuide convertJsonToInsuranceGuide(JSONObject jsonObject) 
			 throws JSONException  {
		InsuranceGuide item = new InsuranceGuide();  
		item.setId(jsonObject.getInt("id")); 
		item.setTitle(jsonObject.getString("title")); 
		item.setPic(jsonObject.getString("pic")); 
		item.setContent(jsonObject.getString("content")); 
		item.setDate(jsonObject.getString("date")); 
		item.setShort(jsonObject.getString("short")); 
		
		return item;
		
	}
	/**
	 * 将Json数据转换为车险记录列表
	 * @param result
	 * @return
	 * @throws JSONException 
	 */
	public static ArrayList<InsuranceRecord> convertJsonToInsuranceRecordList(
			JSONObject result) throws JSONException {
		ArrayList<InsuranceRecord> insuranceRecordList = new ArrayList<InsuranceRecord>();
		// Same "data" array contract as the guide list: a missing array throws, an empty one gives
		// an empty list.
		JSONArray jsonArray = result.getJSONArray("data");
		
		int length = jsonArray.length();
		for (int i=0; i<length; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			InsuranceRecord record = convertJsonToInsuranceRecord(jsonObject);
			insuranceRecordList.add(record);
		}
		
		return insuranceRecordList;
		
	}
	
	private static InsuranceRecord convertJsonToInsuranceRecord(JSONObject jsonObject) 
			 throws JSONException  {

			InsuranceRecord insuranceRecord = new InsuranceRecord();
			insuranceRecord.setId(jsonObject.getInt("id"));
			insuranceRecord.setCarType(jsonObject.getString("cartype"));
			// Key lookup is case-sensitive, so this key must arrive capitalized exactly as
			// written.
			insuranceRecord.setInsurance(jsonObject.getString("Insurance"));
			insuranceRecord.setCode(jsonObject.getString("code"));
			// Reads the key spelled "stardate", not "startdate".
			String startdate = jsonObject.getString("stardate");
			String enddate = jsonObject.getString("enddate");
			// Keeps only the text before the first space, so input "X Y" stores "X". If there is
			// no space, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
			insuranceRecord.setStartdate(startdate.substring(0,startdate.indexOf(" ")));
			insuranceRecord.setEnddate(enddate.substring(0,enddate.indexOf(" ")));
			
			return insuranceRecord;
	}
}
