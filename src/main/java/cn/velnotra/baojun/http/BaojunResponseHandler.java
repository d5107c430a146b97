/*
 * Turns each JSON reply from the async-http library into one Message for the caller's Handler,
 * choosing the parser by the service id fixed at construction. Object replies pass a resultcode
 * check and then a switch that routes them to one parser per service; array replies go through a
 * smaller switch. Parsers build model lists through the converter classes and ship them in a
 * Bundle or as the message object. Several parsers also keep raw or derived data in the default
 * SharedPreferences. The geocoder stores "province", which the oil-price parser later reads, so a
 * geocoding reply should arrive before an oil reply for prices to match the user's province.
 */
package cn.velnotra.baojun.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import cn.velnotra.baojun.convert.AgencyJsonConverter;
import cn.velnotra.baojun.convert.AuthorityToPayJsonConverter;
import cn.velnotra.baojun.convert.CityJsonConverter;
import cn.velnotra.baojun.convert.DriveJsonConverter;
import cn.velnotra.baojun.convert.IllegalQueriesResultJsonConverter;
import cn.velnotra.baojun.convert.MaintenanceJsonConverter;
import cn.velnotra.baojun.convert.MediaJsonConverter;
import cn.velnotra.baojun.convert.NewsJsonConverter;
import cn.velnotra.baojun.converter.AutoInsuranceConverter;
import cn.velnotra.baojun.converter.CnoilJsonConverter;
import cn.velnotra.baojun.converter.DealerUtils;
import cn.velnotra.baojun.converter.MasterInfoConverter;
import cn.velnotra.baojun.converter.WeatherJsonConverter;
import cn.velnotra.baojun.model.Agency;
import cn.velnotra.baojun.model.AuthorityToPay;
import cn.velnotra.baojun.model.City;
import cn.velnotra.baojun.model.Cnoil;
import cn.velnotra.baojun.model.Dealer;
import cn.velnotra.baojun.model.Drive;
import cn.velnotra.baojun.model.IllegalQueriesResult;
import cn.velnotra.baojun.model.InsuranceGuide;
import cn.velnotra.baojun.model.InsuranceRecord;
import cn.velnotra.baojun.model.Maintenances;
import cn.velnotra.baojun.model.MasterInfo;
import cn.velnotra.baojun.model.Medias;
import cn.velnotra.baojun.model.News;
import cn.velnotra.baojun.model.weather.Weather;
import cn.velnotra.baojun.utils.Log;
import cn.velnotra.baojun.utils.Utils;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON replies for one service and posts the outcome to mHandler. A success message uses
 * the service id as "what", an error message uses -1 with the reason string as obj, and a
 * transport failure uses -10 with the service id in arg1. Service ids must therefore never be -1
 * or -10. When a service's parser throws JSONException, the stack trace is printed and no message
 * is posted, so the handler hears nothing; an error reply without "reason" posts the failure message.
 */
public class BaojunResponseHandler extends JsonHttpResponseHandler {
	
	private static final String TAG = "BaojunResponseHandler";
	
	/**
	 * Target of every message this instance posts; messages are delivered on the thread that owns
	 * this Handler's Looper.
	 */
	private Handler mHandler;
	/**
	 * Picks the parser in both dispatch switches and becomes the "what" of success messages and
	 * the arg1 of failure messages.
	 */
	private int mServiceId;
	/**
	 * Suffix for the traffic-query preference keys; only the four-argument constructor sets it, so
	 * the other constructors leave it at 0.
	 */
	private int mWhich;
	/**
	 * Default shared preferences used as a cache by several parsers; the two-argument constructor
	 * leaves it null, so that constructor only suits services whose parsers never touch
	 * preferences.
	 */
	private SharedPreferences mPref;
	
	/**
	 * async-http 1.4.4 reaches a response handler from the main thread only through a weak
	 * reference, so a handler nobody else holds could be collected before its reply is handled.
	 * Each one is held here from its creation until its request has finished.
	 */
	private static final Set<BaojunResponseHandler> sPending = Collections.synchronizedSet(new HashSet<BaojunResponseHandler>());
	{ sPending.add(this); }
	
	/**
	 * The instance initializer above runs before every constructor body, so an instance built
	 * through any constructor is already in sPending.
	 */
	public BaojunResponseHandler(Context context, Handler handler, int serviceId, int which) {
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
		mHandler = handler;
		mServiceId = serviceId;
		mWhich = which;
	}
	
	public BaojunResponseHandler(Handler handler, int serviceId) {
		mHandler = handler;
		mServiceId = serviceId;
	}
	
	public BaojunResponseHandler(Context context, Handler handler, int serviceId) {
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
		mHandler = handler;
		mServiceId = serviceId;
	}
	
	@Override
	public void onStart() {
		Log.debug(TAG, "onStart");
		super.onStart();
	}
	@Override
	public void onFinish() {
		// Releases the hold taken at construction; an instance whose onFinish never ran would stay
		// in the set.
		sPending.remove(this);
		super.onFinish();
	}
	
	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		Log.debug(TAG, "onSuccess");
		// User-info replies skip the resultcode check; whether they succeed is decided only by
		// whether the converter returns null.
		if(mServiceId==HttpConstant.SERVICE_USERINFO){		
			dispatchByServiceId(mServiceId, response);
		}else{
			checkResultcode(response);
		}
	}
	 
	@Override
	public void onSuccess(int statusCode, JSONArray response) {
		// Calls the library's default first, then routes the array; only the authority-to-pay
		// service reads array replies.
		super.onSuccess(statusCode, response);
		dispatchByServiceIdArray(mServiceId, response);
	}
	 
	 
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		Log.debug(TAG, "onFailure "+mServiceId);
		// Reports failure whatever the status code; the receiver tells which request failed from
		// arg1, because "what" is the same for every service.
		sendFailureMessage();
		  error.printStackTrace();
		super.onFailure(statusCode, headers, responseBody, error);
	}
	
	private void dispatchByServiceIdArray(int serviceId, JSONArray response) {
		// Any other service id that gets an array reply posts nothing, so its caller waits without
		// an answer.
		switch(serviceId) {
		case HttpConstant.SERVICE_AUTHORITY_TO_PAY:
			handleAuthorityToPayService(response);
		}
	};

	private void handleAuthorityToPayService(JSONArray response) {
		try {
			ArrayList<AuthorityToPay> authorityToPayList = 
					AuthorityToPayJsonConverter.convertJsonArrayToItemList(response);
			Bundle bundle = new Bundle();
			bundle.putSerializable("authoritytopaylist", authorityToPayList);
			sendSuccessMessage(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//检查resultcode
	private void checkResultcode(JSONObject response){
		try {
			if(response.has("resultcode")) {
				// Android's getString coerces non-string values, so a numeric 200 also matches
				// "200"; any other code posts the reply's "reason" as an error.
				String resultcode = response.getString("resultcode");if("200".equals(resultcode)){   
				   //调用相应的方法逻辑   
					dispatchByServiceId(mServiceId, response); 
			   }else{   
			    sendErrorMessage(response.getString("reason"));
			   }   
			}else {
				// A reply with no "resultcode" at all is treated as a success and parsed directly.
				dispatchByServiceId(mServiceId, response);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// e.g. an error reply without "reason": the caller still hears that the request ended
			sendFailureMessage();
		}
	}
	
	private void dispatchByServiceId(int serviceId, JSONObject response) {
		// An id with no case here posts no message at all.
		switch(serviceId) {
		case HttpConstant.SERVICE_GEOCODER:
			handleGeocoderService(response);
			break;
		case HttpConstant.SERVICE_WEATHER:
			handleWeatherService(response);
			break;
		case HttpConstant.SERVICE_CNOIL:
			handleCnoilService(response);
			break;
		case HttpConstant.SERVICE_DEALERSEARCH:
			handleDealerSearchService(response);
			break;
		case HttpConstant.SERVICE_GETDEALERLIST:
			handleGetDealerListService(response);
			break;
		case HttpConstant.SERVICE_USERINFO:
			handleUserInfoService(response);
			break;
		case HttpConstant.SERVICE_INSURANCE:
			handleInsurance(response);
			break;
		case HttpConstant.SERVICE_AUTOINSURANCE:
			handleAutoInsurance(response);
			break;
		case HttpConstant.SERVICE_ADDINSURANCE:
			handleAddInsurance(response);
			break;
		case HttpConstant.SERVICE_VERSION:
			handleVersion(response);
			break;
		case HttpConstant.SERVICE_BAOJUNNEWS:
			handleNewsService(response);
			break;
		case HttpConstant.SERVICE_CITY:
			handleGetCityListService(response);
			break;
		case HttpConstant.SERVICE_AGENCY:
			handleGetAgencyListService(response);
			break;
		case HttpConstant.SERVICE_ORDER:
			handleOrderService(response);
			break;	
		case HttpConstant.SERVICE_FIRSTFRAME:
			handleFirstFrameService(response);
			break;	
		case HttpConstant.SERVICE_VERIFICATION_CODE:
			handleVerificationCodeService(response);
			break;	
		case HttpConstant.SERVICE_ILLEGALQUERIES_RESULT:
			handleIllegalQueriesResultService(response);
			break;	
		case HttpConstant.SERVICE_COMMENT:
			handleCommentService(response);
			break;	
		case HttpConstant.SERVICE_WELCOME:
			handleWelcomeService(response);
			break;	
		case HttpConstant.SERVICE_MAINTENANCES:
			handleMaintenancesService(response);
			break;
		case HttpConstant.SERVICE_MEDIA:
			handleMediaService(response);
			break;
		case HttpConstant.SERVICE_DRIVE:
			handleDriveService(response);
			break;
		}
	}
	



	/**
	 * 获得欢迎页的图片
	 * @param response
	 */
	private void handleWelcomeService(JSONObject response) {
		try {
			// Both "result" and its "data" array must exist, otherwise JSONException ends the
			// method silently.
			JSONArray data = response.getJSONObject("result").getJSONArray("data");
			int len = data.length();
			Bundle bundle = new Bundle();							
			// An empty array still posts an empty bundle as success.
			for(int i = 0;i<len;i++){				
				// Keys are numbered from zero, e.g. three entries give welcomeicons0,
				// welcomeicons1 and welcomeicons2; no count is stored, so a reader finds the total
				// only from the keys present.
				bundle.putString("welcomeicons"+i, data.getJSONObject(i).getString("pic2"));
			}
			sendSuccessMessage(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleCommentService(JSONObject response) {
		// The reply body is ignored; reaching here already means resultcode was 200 or absent.
		sendSuccessMessage();
	}


	private void handleIllegalQueriesResultService(JSONObject response) {
		try {
			// "0" means the query succeeded and "1" means it failed; any other value posts
			// nothing.
			String error = response.getString("error");
			if(error.equals("0")){//查询成功
				// The value is discarded, but a missing "usercarid" throws and stops the method
				// before anything is cached or posted.
				response.getString("usercarid");
				JSONArray jsonArray = response.getJSONArray("data");
				ArrayList<IllegalQueriesResult> illegalQueriesResultList = IllegalQueriesResultJsonConverter.convertJsonArrayToItemList(jsonArray);
				illegalQueriesResultList.size();
				SharedPreferences.Editor edit = mPref.edit();
				// Every key gets the mWhich suffix, so with mWhich 2 the records are cached under
				// "positioncontent2" and the time under "positiontime2".
				edit.putString("position" + mWhich, "");
				edit.putLong("positiontime" + mWhich, System.currentTimeMillis());
				edit.putString("positioncontent" + mWhich,jsonArray.toString());
				// Clears an error left by an earlier failed query for the same slot, so a reader
				// does not see both content and error.
				edit.remove("positioncerror" + mWhich);
				edit.commit();
				Bundle bundle = new Bundle();
				bundle.putSerializable("lllegalqueriesresultlist", illegalQueriesResultList);
				sendSuccessMessage(bundle);
			}else if(error.equals("1")){//查询失败
				SharedPreferences.Editor edit = mPref.edit();
				edit.putString("position" + mWhich, "");
				edit.putLong("positiontime" + mWhich, System.currentTimeMillis());
				// On failure the content key is left untouched, so the last successful records
				// stay cached beside the new error text.
				edit.putString("positioncerror" + mWhich, (String) response.get("msg"));
				edit.commit();
				sendErrorMessage((String) response.get("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * 获得验证码
	 * @param response
	 */
	private void handleVerificationCodeService(JSONObject response) {
		try {
			String cookie = response.getString("cookie");
			String img = response.getString("img");
			Bundle bundle = new Bundle();
			bundle.putString("cookie", cookie);
			bundle.putString("img", img);
			sendSuccessMessage(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleFirstFrameService(JSONObject response) {
		try {
			JSONObject object = (JSONObject) response.get("result");
			JSONArray datas = object.getJSONArray("data");
			// Only the first entry is used; an empty "data" array throws and nothing is posted.
			JSONObject jsonObject = datas.getJSONObject(0);
			String pic = jsonObject.getString("pic");//大图
			String pic2 = jsonObject.getString("pic2");//小图
			Bundle bundle = new Bundle();
			bundle.putString("pic", pic);
			bundle.putString("pic2", pic2);
			sendSuccessMessage(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	private void handleOrderService(JSONObject response) {
		try {
			// The reply must hold a "ResultMessage" array whose first element is an object.
			JSONArray jsonArray = (JSONArray) response.get("ResultMessage");
			JSONObject jsonObject = (JSONObject) jsonArray.get(0);
			// "Result" marks success; without it, the "Error" string becomes the error message,
			// and if "Error" is also missing, get throws and nothing is posted.
			if(jsonObject.has("Result")){
				Bundle bundle = new Bundle();
				bundle.putString("result", (String) jsonObject.get("Result"));
				sendSuccessMessage(bundle);
			}else{
				sendErrorMessage((String) jsonObject.get("Error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得经销商列表
	 */
	private void handleGetAgencyListService(JSONObject response) {
		try {
			JSONArray jsonArray = response.getJSONArray("BaoJunDealers");
			ArrayList<Agency> agencyList = AgencyJsonConverter.convertJsonArrayToItemList(jsonArray);
			Bundle bundle = new Bundle();
			bundle.putSerializable("agencylist", agencyList);
			sendSuccessMessage(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得一级菜单城市列表集合
	 */
	private void handleGetCityListService(JSONObject response) {
		Log.debug(TAG,"handleGetCityListService");
		try {
			JSONArray jsonArray = response.getJSONArray("BaoJunCity");
			ArrayList<City> cityList = CityJsonConverter.convertJsonArrayToItemList(jsonArray);
			Bundle bundle = new Bundle();
			bundle.putSerializable("citylist", cityList);
			sendSuccessMessage(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void handleNewsService(JSONObject response) {
		try {
			JSONArray jsonArray = response.getJSONArray("BaoJunNews");
			ArrayList<News> newsList = NewsJsonConverter.convertJsonArrayToItemList(jsonArray);
			Bundle bundle = new Bundle();
			bundle.putSerializable("news_list", newsList);
			sendSuccessMessage(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void handleDriveService(JSONObject response) {
		try {
			JSONObject result = response.getJSONObject("result");
			// The time value is discarded; reading it only makes a reply without "time" fail
			// before anything is posted.
			result.getString("time");
			JSONArray jsonArray = result.getJSONArray("data");
			ArrayList<Drive> driveList = DriveJsonConverter.convertJsonArrayToItemList(jsonArray);
	        Bundle bundle = new Bundle();
			bundle.putSerializable("drivelist", driveList);
			sendSuccessMessage(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取汽车维修或保养项目的查询
	 * 
	 * @param response
	 */
	private void handleMaintenancesService(JSONObject response) {
		try {
			JSONObject result = response.getJSONObject("result");
			result.getString("time");
			JSONArray jsonArray = result.getJSONArray("data");
			ArrayList<Maintenances> maintenancesList = MaintenanceJsonConverter.convertJsonArrayToItemList(jsonArray);

			Bundle bundle = new Bundle();
			bundle.putSerializable("maintenanceslist", maintenancesList);
			sendSuccessMessage(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void handleGeocoderService(JSONObject response) {
		Log.debug(TAG, "handleGeocoderService");
		try {
			String status = response.getString("status");
			// Any status other than "OK" ends the method without posting a message or touching
			// preferences.
			if("OK".equals(status)) {
				JSONObject result = response.getJSONObject("result");
				JSONObject addressComponent = result.getJSONObject("addressComponent");
				String cityName = addressComponent.getString("city");
				String provinceName = addressComponent.getString("province");
				Log.debug(TAG, "city = " + cityName);
				// Drops the final character, e.g. "南宁市" becomes "南宁"; an empty name (a place
				// outside any city) stays empty.
				String city = cityName.length() > 0 ? cityName.substring(0, cityName.length()-1) : cityName;
				String province = null;
				// Names ending in the city or province character lose their last character, e.g.
				// "广东省" becomes "广东" and "北京市" becomes "北京".
				if(provinceName.contains("市") || provinceName.contains("省")) {
					province = provinceName.substring(0, provinceName.length()-1);
				} else if(provinceName.contains("内蒙古自治区")) {
					province = "内蒙古";
				} else if(provinceName.contains("广西壮族自治区")) {
					province = "广西";
				} else if(provinceName.contains("西藏自治区")) {
					province = "西藏";
				} else if(provinceName.contains("宁夏回族自治区")) {
					province = "宁夏";
				} else if(provinceName.contains("新疆维吾尔自治区")) {
					province = "新疆";
				} else if(provinceName.contains("香港特别行政区")) {
					province = "香港";
				} else if(provinceName.contains("澳门特别行政区")) {
					province = "澳门";
				} else {
					// An unmatched name leaves province null, and that null is what gets stored
					// and later read by the oil-price parser.
					Log.debug(TAG, "province = " + provinceName);
				}
				Log.debug(TAG, "cityName = " + city);
				Log.debug(TAG, "provinceName = " + province);
				// Writes city and province before posting, so a receiver reacting to the message
				// already sees the new values in preferences.
				mPref.edit().putString("city", city).putString("province", province).commit();
				sendSuccessMessage(city);
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 媒体 车闻的信息
	 * 
	 * @param response
	 */
	private void handleMediaService(JSONObject response) {
		try {
			JSONObject result = response.getJSONObject("result");
			result.getString("time");
			JSONArray jsonArray = result.getJSONArray("data");
			ArrayList<Medias> mediasList = MediaJsonConverter.convertJsonArrayToItemList(jsonArray);

			Bundle bundle = new Bundle();
			bundle.putSerializable("mediaslist", mediasList);
			sendSuccessMessage(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void handleWeatherService(JSONObject response) {
		Log.debug(TAG, "handleWeatherService");
		try {
			JSONObject result = response.getJSONObject("result");
			System.out.println("result-----------------------------"+result);
			// The raw result is cached before conversion, so the cache is refreshed even if
			// building the Weather object throws.
			mPref.edit().putString("weather", result.toString()).commit();
			Weather weather = WeatherJsonConverter.convertJsonToWeather(result);
			System.out.println("weather-----------------------------"+weather.toString());
			sendSuccessMessage(weather);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void handleCnoilService(JSONObject response) {
		Log.debug(TAG, "handleCnoilService");
		try {
			JSONObject result = response.getJSONObject("result");
			// The cached previous reply and its province decide which of three paths runs below.
			String jsonResult = mPref.getString("cnoil_data", null);
			String newDate = result.getString("time");
			String updateDate = Utils.formatCnoilDate(newDate);
			String pref_province = mPref.getString("cnoil_province", null);
			String province = mPref.getString("province", null);
			// No cached data yet: the reply is cached with the current province and posted with no
			// differences stored.
			if(jsonResult == null) {
				cacheCnoilData(result, updateDate, province);
				Cnoil cnoil = CnoilJsonConverter.convertJsonToCnoil(result, province);
				Log.debug(TAG, "cnoil = " + cnoil.toString());
				sendSuccessMessage(cnoil);
			} else {
				// Differences are computed only when the cached data belongs to the same province
				// as the current one, so prices from two provinces are never compared.
				if(pref_province != null && pref_province.equals(province)) {
					JSONObject cachedResult = new JSONObject(jsonResult);
					Cnoil yesterdayCnoil = CnoilJsonConverter.convertJsonToCnoil(cachedResult, province);
					Cnoil todayCnoil = CnoilJsonConverter.convertJsonToCnoil(result, province);
					Log.debug(TAG, "yesterdayCnoil = " + yesterdayCnoil.toString());
					Log.debug(TAG, "todayCnoil = " + todayCnoil.toString());
					// Today minus the cached value, e.g. 7.50 now against 7.35 cached gives a rise
					// of about 0.15 (float arithmetic).
					float diffOf93 = todayCnoil.getB93() - yesterdayCnoil.getB93();
					float diffOf97 = todayCnoil.getB97() - yesterdayCnoil.getB97();
					// The new reply replaces the cache, so the next comparison is against this
					// reply rather than the older one.
					cacheCnoilData(result, updateDate, pref_province, diffOf93, diffOf97);
					sendSuccessMessage(todayCnoil);
				} else {
					// Province changed: the cache is rebuilt for the new province, while any
					// difference values stored earlier are left in place.
					cacheCnoilData(result, updateDate, province);
					Cnoil cnoil = CnoilJsonConverter.convertJsonToCnoil(result, province);
					Log.debug(TAG, "cnoil = " + cnoil.toString());
					sendSuccessMessage(cnoil);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void handleDealerSearchService(JSONObject response) {
		Log.debug(TAG, "handleDealerSearchService");
		try {
			ArrayList<Dealer> dealerList = DealerUtils.convertJsonToDealerList(response);
			Log.debug(TAG, "dealerList = " + dealerList.toString());
			Bundle data = new Bundle();
			data.putSerializable("dealer_list", dealerList);
			sendSuccessMessage(data);
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

    private void handleGetDealerListService(JSONObject response) {
    	Log.debug(TAG, "handleGetDealerListService");
    	// The raw reply is the payload; the receiver gets an empty success message and must read
    	// the list from preferences.
    	mPref.edit().putString("dealerlist_baojunpro", response.toString()).commit();
    	sendSuccessMessage();
    }
    
    private void handleUserInfoService(JSONObject response) {
    	Log.debug(TAG, "handleUserInfoService");
        try {
            MasterInfo userinfo = MasterInfoConverter.convertJsonToMasterInfo(response);
            // A null result from the converter means the server refused; the message text comes
            // from "khxx"."msg", and if that is missing, nothing is posted.
            if (userinfo == null) {
                sendErrorMessage(response.getJSONObject("khxx").getString("msg"));
            } else {
                // The raw JSON is cached only after a successful conversion, so a refused login
                // never overwrites the stored user.
                mPref.edit().putString("json_master_info", response.toString()).commit();
                Log.debug(TAG, "userinfo = " + userinfo.toString());
                Bundle data = new Bundle();
                data.putSerializable("userinfo", userinfo);
                sendSuccessMessage(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 车险指引的的查询
     * @param response
     */
    private void handleInsurance(JSONObject response){
    	Log.debug(TAG, "handleInsurance");
    	try {
    		JSONObject json_result = response.getJSONObject("result");
			ArrayList<InsuranceGuide> insuranceGuideList = AutoInsuranceConverter.convertJsonToInsuranceGuideList(json_result);
			Log.debug(TAG, "insuranceGuideList = " + insuranceGuideList.toString());
			Bundle data = new Bundle();
			data.putSerializable("insuranceguidelist", insuranceGuideList);
			sendSuccessMessage(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    
	/**
	 *  车险保单 记录显示
	 */
	private void handleAutoInsurance(JSONObject response) {
		Log.debug(TAG, "handleAutoInsurance");
		try {
			JSONObject json_result = response.getJSONObject("result");
			ArrayList<InsuranceRecord> insuranceRecordList = 
					AutoInsuranceConverter.convertJsonToInsuranceRecordList(json_result);
			Log.debug(TAG, "insuranceRecordList = " + insuranceRecordList.toString());
			Bundle data = new Bundle();
			data.putSerializable("autoinsuranceguidelist", insuranceRecordList);
			sendSuccessMessage(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void handleAddInsurance(JSONObject response) {
		Log.debug(TAG, "handleAddInsurance");
		// The reply body is ignored; success here only means the reply passed the resultcode
		// check.
		sendSuccessMessage();
	}
    
    private void handleVersion(JSONObject response) {
    	Log.debug(TAG, "handleVersion");
		try {
			JSONObject json_result = response.getJSONObject("result");
			Bundle data = new Bundle();
			data.putString("version_version", json_result.getString("version"));
			data.putString("version_download", json_result.getString("download"));
			sendSuccessMessage(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * The Bundle travels in the message data, with "what" set to the service id.
	 */
	private void sendSuccessMessage(Bundle bundle) {
		Message msg = Message.obtain(mHandler, mServiceId);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	/**
	 * Overloads are chosen by static type: a value typed as Bundle goes to the method above, while
	 * anything else, such as the city String or a Weather, travels as msg.obj.
	 */
	private void sendSuccessMessage(Object obj) {
		Message msg = Message.obtain(mHandler, mServiceId, obj);
		msg.sendToTarget();
	}
	
	/**
	 * An empty success message: the receiver learns only that the service finished, with any
	 * payload left in preferences.
	 */
	private void sendSuccessMessage() {
		Message msg = Message.obtain(mHandler, mServiceId);
		msg.sendToTarget();
	}
	
	/**
	 * Error messages carry no service id, so a Handler serving several requests cannot tell from
	 * the message which request it concerns.
	 */
	private void sendErrorMessage(String error) {
		Message msg = Message.obtain(mHandler, HttpConstant.RESPONSE_ERROR, error);
		msg.sendToTarget();
	}
	
	/**
	 * Uses arg1 for the service id because "what" is taken by the shared failure code.
	 */
	private void sendFailureMessage() {
		Message msg = Message.obtain(mHandler, HttpConstant.REQUEST_FAILURE);
		msg.arg1 = mServiceId;
		msg.sendToTarget();
	}
	
	/**
	 * Writes data, date and province in one commit, so the three keys always describe the same
	 * reply.
	 */
	private void cacheCnoilData(JSONObject jsonObject, String updateDate, String province) {
		mPref.edit().putString("cnoil_data", jsonObject.toString())
					.putString("cnoil_date", updateDate)
					.putString("cnoil_province", province)
					.commit();
	}
	
	/**
	 * Also stores the 93 and 97 price differences from the comparison, overwriting those from any
	 * earlier run.
	 */
	private void cacheCnoilData(JSONObject jsonObject, String updateDate, String province, float diffOf93, float diffOf97) {
		mPref.edit().putString("cnoil_data", jsonObject.toString())
					.putString("cnoil_date", updateDate)
					.putString("cnoil_province", province)
					.putFloat("cnoil_93_diff", diffOf93)
					.putFloat("cnoil_97_diff", diffOf97)
					.commit();
	}
	
}
