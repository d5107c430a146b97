/*
 * Gives the app one static method per remote request. Each method builds its parameters and picks
 * one of the HttpUtils senders: get_main, get_autobaojun, get_illegalbaojun, or post_main for
 * comments. It then passes the caller's Handler and a HttpConstant service code to a new
 * BaojunResponseHandler. No method returns anything; the reply is left to that response handler.
 */
package cn.velnotra.baojun.http;

import android.content.Context;
import android.os.Handler;

import cn.velnotra.baojun.model.InsuranceRecord;
import cn.velnotra.baojun.utils.Log;

import com.loopj.android.http.RequestParams;

public class BaoJunAppHttpService {

	/**
	 * 多媒体请求
	 * 
	 * @param handler
	 */
	public static void media(Handler handler) {
		// No parameters are sent; the path alone selects the resource, as in the other
		// parameterless get_main calls below.
		HttpUtils.get_main("media", null,
				new BaojunResponseHandler(handler, HttpConstant.SERVICE_MEDIA));
	}

	/**
	 * 路试请求
	 * 
	 * @param handler
	 */
	public static void drive(Handler handler) {
		HttpUtils.get_main("drive", null,
				new BaojunResponseHandler(handler, HttpConstant.SERVICE_DRIVE));
	}

	/**
	 * 维修请求
	 * 
	 * @param handler
	 */
	public static void maintenances(Handler handler) {
		HttpUtils.get_main("maintenance", null,
				new BaojunResponseHandler(handler, HttpConstant.SERVICE_MAINTENANCES));
	}

	/**
	 * 包君新闻列表历史, pagenum 页码 , pagesize 每页条数
	 * 
	 * @param handler
	 */
	public static void baojunNew(Handler handler, int pagenum, int pagesize) {
		RequestParams params = new RequestParams();
		// Page number and size are sent as strings and are not range-checked here.
		params.put("pagenum", pagenum + "");
		params.put("pagesize", pagesize + "");
		HttpUtils.get_autobaojun("GetBaoJunNews.aspx?", params,
				new BaojunResponseHandler(handler,
						HttpConstant.SERVICE_BAOJUNNEWS));
	}

	/**
	 * 
	 * 经销商寻找, cityid
	 * 
	 * @param handler
	 */
	public static void dealerSearch(Handler handler, int cityid) {
		RequestParams params = new RequestParams();
		params.put("cityid", String.valueOf(cityid));
		HttpUtils.get_autobaojun("GetMapData.aspx", params,
				new BaojunResponseHandler(handler,
						HttpConstant.SERVICE_DEALERSEARCH));
	}

	/**
	 * 经销商寻找,cityid:城市代码,DealerType:经销商类型
	 * 
	 * @param handler
	 */
	public static void dealerSearch(Handler handler, int cityid, int dealerType) {
		// Same endpoint and service code as the one-argument overload, with DealerType sent as an
		// extra parameter.
		RequestParams params = new RequestParams();
		params.put("cityid", String.valueOf(cityid));
		params.put("DealerType", String.valueOf(dealerType));
		HttpUtils.get_autobaojun("GetMapData.aspx", params,
				new BaojunResponseHandler(handler,
						HttpConstant.SERVICE_DEALERSEARCH));
	}

	/**
	 * 获取经销商列表
	 * 
	 * @param context
	 * @param handler
	 */
	public static void getDealerList(Context context, Handler handler) {
		// getDealerList, getCity and getAgency all call the same path and differ only in the extra
		// proid or cityid parameter and the service code; these three also hand the Context to the
		// response handler.
		HttpUtils.get_autobaojun("AppDealerList.aspx?type=0", null,
				new BaojunResponseHandler(context, handler,
						HttpConstant.SERVICE_GETDEALERLIST));
	}

	/**
	 * 获取城市
	 * 
	 * @param context
	 * @param handler
	 * @param proid
	 */
	public static void getCity(Context context, Handler handler, String proid) {
		RequestParams params = new RequestParams();
		params.put("proid", proid);
		HttpUtils.get_autobaojun("AppDealerList.aspx?type=0", params,
				new BaojunResponseHandler(context, handler,
						HttpConstant.SERVICE_CITY));
	}

	/**
	 * 获取经销商列表
	 * 
	 * @param context
	 * @param handler
	 * @param cityid
	 */
	public static void getAgency(Context context, Handler handler, String cityid) {
		RequestParams params = new RequestParams();
		params.put("cityid", cityid);
		HttpUtils.get_autobaojun("AppDealerList.aspx?type=0", params,
				new BaojunResponseHandler(context, handler,
						HttpConstant.SERVICE_AGENCY));
	}

	/**
	 * 提交试驾预约
	 * 
	 * @param context
	 * @param handler
	 * @param uname
	 * @param sex
	 * @param mobile
	 * @param cartype
	 * @param dealerid
	 * @param cityid
	 * @param proid
	 */
	public static void orderPost(Context context, Handler handler, String uname,
			String sex, String mobile, String cartype, String dealerid,
			String cityid, String proid) {
		RequestParams params = new RequestParams();
		// Every value is passed through unchanged, so the caller must validate name, mobile and
		// the dealer and region ids.
		params.put("UserName", uname);
		params.put("Sex", sex);
		params.put("Mobile", mobile);
		params.put("CarType", cartype);
		params.put("Dealer", dealerid);
		params.put("CityID", cityid);
		params.put("ProID", proid);
		HttpUtils.get_autobaojun("shijia.aspx?", params,
				new BaojunResponseHandler(context, handler,
						HttpConstant.SERVICE_ORDER));
	}

	/**
	 * 车型、保险列表
	 * 
	 * @param handler
	 */
	public static void insurance(Handler handler) {
		HttpUtils.get_main("insurance", null, new BaojunResponseHandler(
				handler, HttpConstant.SERVICE_INSURANCE));
	}

	/**
	 * 用户保险记录
	 * 
	 * @param handler
	 * @param vin
	 *            (车架号,所发起请求的vin码,定位到对应车型)
	 */
	public static void autoinsurance(Handler handler, final String vin) {
		RequestParams params = new RequestParams();
		params.put("vin", vin);
		HttpUtils.get_main("autoinsurance?", params,
				new BaojunResponseHandler(handler,
						HttpConstant.SERVICE_AUTOINSURANCE));
	}

	/**
	 * 添加保险记录
	 * 
	 * @param handler
	 * @param vin
	 *            (唯一标识车的vin码)
	 * @param insuranceRecord
	 */
	public static void addinsurance(Handler handler, final String vin,
			final InsuranceRecord insuranceRecord) {
		// Logs the two dates before the time suffix is added below.
		Log.debug("httpservice",
				"startdate = " + insuranceRecord.getStartdate());
		Log.debug("httpservice",
				"enddate = " + insuranceRecord.getEnddate());
		RequestParams params = new RequestParams();
		params.put("vin", vin);
		params.put("cartype", insuranceRecord.getCarType());
		params.put("Insurance", insuranceRecord.getInsurance());
		params.put("code", insuranceRecord.getCode());
		// Each date is sent with " 00:00:00" appended, so a date-only value goes out as midnight
		// of that day; the keys are sent spelled exactly as stardate and enddate.
		params.put("stardate", insuranceRecord.getStartdate()+" 00:00:00");
		params.put("enddate", insuranceRecord.getEnddate()+" 00:00:00");
		HttpUtils.get_main("autoinsurance/post?", params,
				new BaojunResponseHandler(handler, HttpConstant.SERVICE_ADDINSURANCE));
	}

	/**
	 * 首页页面图片
	 * 
	 * @param handler
	 */
	public static void firstFrame(Handler handler) {
		HttpUtils.get_main("firstframe/", null, new BaojunResponseHandler(
				handler, HttpConstant.SERVICE_FIRSTFRAME));
	}

	/**
	 * 请求授权
	 * 
	 * @param handler
	 */
	public static void getAuthorityToPay(Handler handler) {
		RequestParams params = new RequestParams();
		params.put("appkey", "YOUR_APP_KEY");
		params.put("rtype", "json");
		params.put("act", "column2");
		// get_illegalbaojun takes no path, so the act parameter (column2, img or query) is what
		// tells its three callers' requests apart.
		HttpUtils.get_illegalbaojun(params, new BaojunResponseHandler(handler,
				HttpConstant.SERVICE_AUTHORITY_TO_PAY));
	}

	/**
	 * 请求验证码
	 * 
	 * @param handler
	 * @param pinyin
	 */
	public static void getVerificationCode(Handler handler, String pinyin) {
		RequestParams params = new RequestParams();
		params.put("act", "img");
		params.put("carorg", pinyin);
		params.put("cookieby", "url");

		HttpUtils.get_illegalbaojun(params, new BaojunResponseHandler(handler,
				HttpConstant.SERVICE_VERIFICATION_CODE));
	}

	/**
	 * 
	 * 违章查询结果
	 * 
	 * @param context
	 * @param handler
	 * @param carorg
	 * @param abbreviation
	 * @param licenseplate
	 * @param type
	 * @param engine
	 * @param lstype
	 * @param verificationcode
	 * @param which
	 */
	public static void getIllegalQueriesResult(Context context,
			Handler handler, String carorg, String abbreviation,
			String licenseplate, String type, String engine, String lstype,
			String verificationcode, int which) {
		RequestParams params = new RequestParams();
		params.put("act", "query");
		params.put("appkey", "YOUR_APP_KEY");
		params.put("carorg", carorg);
		params.put("lsprefix", abbreviation);
		params.put("lsnum", licenseplate);
		// The plate type is fixed at 02; the type argument is not sent, and the lstype argument
		// goes out as frameno.
		params.put("lstype", "02");
		// The literal donotsave means no engine number is sent; engine must not be null, because
		// equals is called on it.
		if (!engine.equals("donotsave")) {
			params.put("engineno", engine);
		}

		params.put("frameno", lstype);
		// A null verification code leaves imgcode out of the request.
		if (verificationcode != null) {
			params.put("imgcode", verificationcode);
		}

		// which is forwarded unchanged to the response handler; this is the only request here that
		// passes it.
		HttpUtils.get_illegalbaojun(params, new BaojunResponseHandler(context,
				handler, HttpConstant.SERVICE_ILLEGALQUERIES_RESULT, which));
	}

	/**
	 * 请求版本更新
	 * 
	 * @param handler
	 */
	public static void version(Handler handler) {
		HttpUtils.get_main("version/android", null,
				new BaojunResponseHandler(handler, HttpConstant.SERVICE_VERSION));
	}

	/**
	 * 评论
	 * 
	 * @param handler
	 * @param type
	 * @param content
	 * @param mobile
	 */
	public static void postComment(Handler handler, String type,
			String content, String mobile) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("content", content);
		params.put("mobile", mobile);

		// The only POST in this class; type, content and mobile are sent as request parameters.
		HttpUtils.post_main("comment?", params, new BaojunResponseHandler(
				handler, HttpConstant.SERVICE_COMMENT));
	}

	/**
	 * 请求欢迎界面
	 * 
	 * @param handler
	 */
	public static void getWelcome(Handler handler) {
		HttpUtils.get_main("welcome", null, new BaojunResponseHandler(handler,
				HttpConstant.SERVICE_WELCOME));
	}
}
