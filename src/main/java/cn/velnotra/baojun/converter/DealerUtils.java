/*
 * Converts dealer data between JSON, the Dealer model and Baidu map POI objects.
 * getDealerProvinceId parses a raw response string and finds a province's id.
 * convertJsonToDealerList reads the "Dealers" array into Dealer objects, parsing each "Point"
 * string into coordinates. convertDealerListToPoiList then turns those dealers into MKPoiInfo
 * entries, using each dealer's list position as its uid.
 */
package cn.velnotra.baojun.converter;

import cn.velnotra.baojun.model.Dealer;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerUtils {
	public static int getDealerProvinceId(String provinceName, String dealerListResult) {
		// Returns -1 when no province matches and also when parsing fails, since the JSONException
		// is printed and swallowed.
		int id = -1;
		JSONObject jsonDealerListResult;
		try {
			jsonDealerListResult = new JSONObject(dealerListResult);
			JSONArray jsonArray = jsonDealerListResult.getJSONArray("BaoJunPro");
			JSONObject json;
			for (int i=0, length=jsonArray.length(); i<length; i++) {
				json = jsonArray.getJSONObject(i);
				// get() returns an Object, so only a string name equal to provinceName matches;
				// the first match ends the search.
				if (provinceName.equals(json.get("name"))) {
					id = json.getInt("id");
					break;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	/**
	 * 将一个JsonObject类型的实例转换为Dealer列表
	 * @param result
	 * @return ArrayList<Dealer>
	 * @throws JSONException
	 */
	public static ArrayList<Dealer> convertJsonToDealerList(JSONObject result) throws JSONException {
		ArrayList<Dealer> dealerList = new ArrayList<Dealer>();
		
		// Throws if "Dealers" is absent; an empty array gives an empty list.
		JSONArray jsonArray = result.getJSONArray("Dealers");
		JSONObject jsonObject;
		for (int i=0, length=jsonArray.length(); i<length; i++) {
			jsonObject = jsonArray.getJSONObject(i);
			Dealer dealer = convertJsonToDealer(jsonObject);
			dealerList.add(dealer);
		}
		return dealerList;
	}
	/**
	 * 将Json对象转换为Dealer对象
	 * @param jsonObject
	 * @return Dealer
	 * @throws JSONException
	 */
	private static Dealer convertJsonToDealer(JSONObject jsonObject) throws JSONException {
		Dealer dealer = new Dealer();
		
		dealer.setProvince(jsonObject.getString("Province"));
		dealer.setCity(jsonObject.getString("City"));
		dealer.setCompany(jsonObject.getString("Company"));
		dealer.setAddress(jsonObject.getString("Address"));
		dealer.setTel(jsonObject.getString("Tel"));
		// Point 格式为 "经度,纬度"
		String pt[] = jsonObject.getString("Point").split(",");
		// Index 1 is latitude and index 0 is longitude. A Point with no comma leaves one part, and
		// pt[1] throws ArrayIndexOutOfBoundsException.
		dealer.setLatitude(Double.parseDouble(pt[1]));
		dealer.setLongitude(Double.parseDouble(pt[0]));
		
		return dealer;
	}
	/**
	 * 将ArrayList<Dealer>转换为ArrayList<MKPoiInfo>
	 * @param dealerList
	 * @return ArrayList<MKPoiInfo>
	 */
	public static ArrayList<MKPoiInfo> convertDealerListToPoiList(ArrayList<Dealer> dealerList) {
		ArrayList<MKPoiInfo> poiList = new ArrayList<MKPoiInfo>();
		
		for (int i=0, length=dealerList.size(); i<length; i++) {
			// Passing the loop index makes each uid equal to the dealer's position in dealerList,
			// so a uid maps straight back with get(Integer.parseInt(uid)).
			MKPoiInfo poiInfo = convertDealerToMKPoi(dealerList.get(i), i);
			poiList.add(poiInfo);
		}
		
		return poiList;
	}
	/**
	 * 将Dealer转换为MKPoiInfo
	 * @param dealer
	 * @param id
	 * @return MKPoiInfo
	 */
	private static MKPoiInfo convertDealerToMKPoi(Dealer dealer, int id) {
		MKPoiInfo mkPoiInfo = new MKPoiInfo();

		mkPoiInfo.uid = ""+id;
		mkPoiInfo.ePoiType = 0;
		mkPoiInfo.city = dealer.getCity();
		mkPoiInfo.name = dealer.getCompany();
		mkPoiInfo.address = dealer.getAddress();
		mkPoiInfo.phoneNum = dealer.getTel();
		// Degrees are multiplied by 1e6 and truncated toward zero, latitude first; a latitude of
		// 22.5 becomes 22500000.
		mkPoiInfo.pt = new GeoPoint((int)(dealer.getLatitude() * 1e6), (int)(dealer.getLongitude() * 1e6));

		return mkPoiInfo;
	}
}
