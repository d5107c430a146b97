/*
 * Home screen with one click handler per tile; each opens a screen and sends an analytics event
 * naming the tile. Four tiles (maintenance, violations, insurance, annual inspection) check
 * mMasterTag first. If no owner is registered, they call Utils.showMasterRegisterDialog with a
 * VerificationActivity request code, and onActivityResult later opens the screen matching that
 * code along with the verified MasterInfo. Owner state is reread from preferences in onCreate and
 * onRestart, so a registration made on another screen is picked up on return.
 */
package cn.velnotra.baojun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import cn.velnotra.baojun.converter.MasterInfoConverter;
import cn.velnotra.baojun.model.MasterInfo;
import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaoJunAppActivity extends BaseActivity {

	/**
	 * Default preferences, read for the keys "car_master_tag" and "json_master_info".
	 */
	private SharedPreferences mPref;
	private MasterInfo mMasterInfo;
	/**
	 * When true, the gated tiles open their screens at once; when false, they route through
	 * registration.
	 */
	private boolean mMasterTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baojunapp);
		setTitle(R.string.baojunapp_title);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		getMasterInfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Another screen may have registered an owner meanwhile, so the owner state is reloaded
		// when the user comes back.
		getMasterInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result goes on; a cancelled registration opens nothing.
		if (resultCode == RESULT_OK) {
			// If the extra is missing, the default is true, so a successful result counts as a
			// registered owner.
			mMasterTag = data.getBooleanExtra("intent_car_master_tag", true);
			mMasterInfo = (MasterInfo) data
					.getSerializableExtra("intent_masterinfo");
			Intent intent = new Intent();
			intent.putExtra("intent_masterinfo", mMasterInfo);
			// The request code passed to showMasterRegisterDialog picks the target. For example,
			// REQUESTCODE_ANNUALREMINDER opens AnnunalReminderActivity, and it carries the
			// MasterInfo returned in the result.
			if (requestCode == VerificationActivity.REQUESTCODE_MAINTENANCEREMINDER) {
				intent.setClass(this, MaintenanceReminderActivity.class);
			} else if (requestCode == VerificationActivity.REQUESTCODE_ILLEGALQUERIES) {
				intent.setClass(this, IllegalQueriesActivity.class);
			} else if (requestCode == VerificationActivity.REQUESTCODE_AUTOINSURANCEINQUIRY) {
				intent.setClass(this, AutoInsuranceInquiryActivity.class);
			} else if (requestCode == VerificationActivity.REQUESTCODE_ANNUALREMINDER) {
				intent.setClass(this, AnnunalReminderActivity.class);
			}
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getMasterInfo() {
		// The flag is false when it was never saved, and then mMasterInfo keeps its earlier value.
		mMasterTag = mPref.getBoolean("car_master_tag", false);
		try {
			if (mMasterTag) {
				// Parses the JSON text saved under "json_master_info" through MasterInfoConverter
				// into a MasterInfo.
				mMasterInfo = MasterInfoConverter.convertJsonToMasterInfo(new JSONObject(mPref.getString(
								"json_master_info", null)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void gotoMasterExclusive(Intent intent) {
		// The key "intent_masterinfo" is the one AutoInsuranceInquiryActivity reads and forwards.
		intent.putExtra("intent_masterinfo", mMasterInfo);
		startActivity(intent);
	}

	/**
	 * 保养提醒
	 * 
	 * @param view
	 */
	public void onMaintantAlert(View view) {
		// With the flag true, MaintenanceReminderActivity opens carrying mMasterInfo. With it
		// false, the register dialog gets REQUESTCODE_MAINTENANCEREMINDER, so a later successful
		// result opens that same screen.
		if (mMasterTag) {
			gotoMasterExclusive(new Intent(this,
					MaintenanceReminderActivity.class));
		} else {
			Utils.showMasterRegisterDialog(this, VerificationActivity.REQUESTCODE_MAINTENANCEREMINDER);
		}

		// The event is sent on every tap, whether the screen opened or the dialog was shown.
		EasyTracker trackMaintenanceAlert = EasyTracker.getInstance(this);
		Map<String, String> maintenanceAlertMap = MapBuilder.createEvent(
				"android_按钮点击", "保养提醒", null, null).build();
		trackMaintenanceAlert.send(maintenanceAlertMap);

	}

	/**
	 * 违章查询
	 * 
	 * @param view
	 */
	public void onRulesQuery(View view) {
		if (mMasterTag) {
			// This branch starts the screen directly, so it carries no owner record.
			startActivity(new Intent(this, IllegalQueriesActivity.class));
		} else {
			Utils.showMasterRegisterDialog(this, VerificationActivity.REQUESTCODE_ILLEGALQUERIES);
		}

		EasyTracker trackrulesQuery = EasyTracker.getInstance(this);
		Map<String, String> rulesQueryMap = MapBuilder.createEvent(
				"android_按钮点击", "违章查询", null, null).build();
		trackrulesQuery.send(rulesQueryMap);
	}

	/**
	 * 油耗记录
	 * 
	 * @param view
	 */
	public void onOilRecord(View view) {
		// Not gated on owner state; it always opens.
		Intent intent = new Intent(this, OilConsumptionActivity.class);
		startActivity(intent);

		EasyTracker trackOilRecord = EasyTracker.getInstance(this);
		Map<String, String> OilRecordMap = MapBuilder.createEvent(
				"android_按钮点击", "油耗记录", null, null).build();
		trackOilRecord.send(OilRecordMap);
	}

	/**
	 * 保险查询
	 * 
	 * @param view
	 */
	public void onInsuranceQuery(View view) {
		if (mMasterTag) {
			gotoMasterExclusive(new Intent(this,
					AutoInsuranceInquiryActivity.class));
		} else {
			Utils.showMasterRegisterDialog(this, VerificationActivity.REQUESTCODE_AUTOINSURANCEINQUIRY);
		}

		EasyTracker trackInsuranceQuery = EasyTracker.getInstance(this);
		Map<String, String> insuranceQueryMap = MapBuilder
				.createEvent("android_按钮点击", "车险查询", null, null).build();
		trackInsuranceQuery.send(insuranceQueryMap);
	}

	/**
	 * 年检提醒
	 * 
	 * @param view
	 */
	public void onInspectionAlert(View view) {
		if (mMasterTag) {
			gotoMasterExclusive(new Intent(this, AnnunalReminderActivity.class));
		} else {
			Utils.showMasterRegisterDialog(this, VerificationActivity.REQUESTCODE_ANNUALREMINDER);
		}

		EasyTracker trackInspectionAlert = EasyTracker.getInstance(this);
		Map<String, String> inspectionAlertMap = MapBuilder
				.createEvent("android_按钮点击", "年检提醒", null, null).build();
		trackInspectionAlert.send(inspectionAlertMap);
	}

	/**
	 * 周边服务
	 * 
	 * @param view
	 */
	public void onPeripheralService(View view) {
		Intent peripheralServicesIntent = new Intent(this,
				PeripheralServicesHomeActivity.class);
		startActivity(peripheralServicesIntent);

		EasyTracker trackPeripheralService = EasyTracker.getInstance(this);
		Map<String, String> peripheralServiceMap = MapBuilder
				.createEvent("android_按钮点击", "周边服务", null, null).build();
		trackPeripheralService.send(peripheralServiceMap);

	}

	/**
	 * 我的宝骏
	 * 
	 * @param view
	 */
	public void onMineBaoJun(View view) {
		startActivity(new Intent(this, MineBaojunActivity.class));

		EasyTracker trackMineBaoJun = EasyTracker.getInstance(this);
		Map<String, String> mineBaoJunMap = MapBuilder.createEvent(
				"android_按钮点击", "我的宝骏", null, null).build();
		trackMineBaoJun.send(mineBaoJunMap);
	}

	/**
	 * 宝骏管家
	 * 
	 * @param view
	 */
	public void onButler(View view) {
		Intent butlerIntent = new Intent(this, ButlerActivity.class);
		startActivity(butlerIntent);

		EasyTracker trackButler = EasyTracker.getInstance(this);
		Map<String, String> butlerMap = MapBuilder.createEvent(
				"android_按钮点击", "宝骏管家", null, null).build();
		trackButler.send(butlerMap);
	}

	/**
	 * 设置
	 * 
	 * @param view
	 */
	public void onSetting(View view) {
		Intent settingIntent = new Intent(this, SettingActivity.class);
		startActivity(settingIntent);

		EasyTracker trackSetting = EasyTracker.getInstance(this);
		Map<String, String> settingMap = MapBuilder.createEvent(
				"android_按钮点击", "设置", null, null).build();
		trackSetting.send(settingMap);

	}

	/**
	 * 热线
	 * 
	 * @param view
	 */
	public void onHotLine(View view) {
		Intent telIntent = new Intent(this, TelActivity.class);
		startActivity(telIntent);

		EasyTracker trackHotLine = EasyTracker.getInstance(this);
		Map<String, String> HotLineMap = MapBuilder.createEvent(
				"android_按钮点击", "热线", null, null).build();
		trackHotLine.send(HotLineMap);

	}

	/**
	 * 多媒体分享
	 */
	public void onMediaShare(View view) {
		Intent multiMediaIntent = new Intent(this, MultiMediaActivity.class);
		startActivity(multiMediaIntent);

		EasyTracker trackMediaShare = EasyTracker.getInstance(this);
		Map<String, String> MediaShareMap = MapBuilder.createEvent(
				"android_按钮点击", "多媒体分享", null, null).build();
		trackMediaShare.send(MediaShareMap);

	}

	/**
	 * 宝骏新闻
	 */
	public void onNews(View view) {
		Intent newsIntent = new Intent(this, NewsActivity.class);
		startActivity(newsIntent);

		EasyTracker trackNews = EasyTracker.getInstance(this);
		Map<String, String> NewsMap = MapBuilder.createEvent("android_按钮点击",
				"宝骏新闻", null, null).build();
		trackNews.send(NewsMap);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here and activityStop in onStop bracket the span while the screen is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
