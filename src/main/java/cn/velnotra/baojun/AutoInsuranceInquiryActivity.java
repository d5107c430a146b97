/*
 * Menu screen for car insurance. The handler onAutoInsuranceItemClick picks a target screen by the
 * id of the tapped view, sends a button-click analytics event named after that item, and then
 * starts the screen. Only the reminder item passes anything on: it forwards the owner record this
 * activity was itself started with.
 */
package cn.velnotra.baojun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Map;

public class AutoInsuranceInquiryActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autoinsuranceinquiry);
		setTitle(R.string.autoinsuranceinquiry_title);

	}

	/**
	 * The switch only sets the intent's target class and sends the event, and startActivity runs
	 * once after it for whichever case matched. For example, tapping iv_insuranceinquiry_guide
	 * sends the event with label "车险指南" and then opens AutoInsuranceGuideActivity.
	 */
	public void onAutoInsuranceItemClick(View view) {
		Intent intent = new Intent();

		switch (view.getId()) {
		case R.id.iv_insuranceinquiry_insurance:
			intent.setClass(this, InsuranceCompanyActivity.class);
			
			// EasyTracker.getInstance returns the tracker shared across the app, so every case
			// sends to the same place. Each event uses the same category and a label naming the
			// item, with the last two arguments null.
			EasyTracker trackInsuranceCompany  = EasyTracker.getInstance(this);
			Map<String, String> mapInsuranceCompany = MapBuilder.createEvent(
					"android_按钮点击", "保险公司", null, null).build();
			trackInsuranceCompany.send(mapInsuranceCompany);
			
			break;

		case R.id.iv_insuranceinquiry_caluate:
			intent.setClass(this, CarloanCalculateActivity.class);
			
			EasyTracker trackInsuranceCalculater  = EasyTracker.getInstance(this);
			Map<String, String> mapInsuranceCalculater = MapBuilder.createEvent(
					"android_按钮点击", "车险计算器", null, null).build();
			trackInsuranceCalculater.send(mapInsuranceCalculater);
			
			break;

		case R.id.iv_insuranceinquiry_guide:
			intent.setClass(this, AutoInsuranceGuideActivity.class);
			
			EasyTracker trackInsuranceGuide  = EasyTracker.getInstance(this);
			Map<String, String> mapInsuranceGuide = MapBuilder.createEvent(
					"android_按钮点击", "车险指南", null, null).build();
			trackInsuranceGuide.send(mapInsuranceGuide);
			
			break;

		case R.id.iv_insuranceinquiry_record:
			intent.setClass(this, AutoInsuranceRecordActivity.class);
			
			EasyTracker trackInsuranceRecord  = EasyTracker.getInstance(this);
			Map<String, String> mapInsuranceRecord = MapBuilder.createEvent(
					"android_按钮点击", "车险记录", null, null).build();
			trackInsuranceRecord.send(mapInsuranceRecord);
			
			break;

		case R.id.iv_insuranceinquiry_alarm:
			// 关于需要请求车主专属服务的接口都需要携带当前车主信息过去。
			intent.setClass(this, CarInspectionActivity.class);
			// The value comes from this activity's own intent, where BaoJunAppActivity puts a
			// MasterInfo under the same key. If the extra is missing, null is forwarded.
			intent.putExtra("intent_masterinfo",
					getIntent().getSerializableExtra("intent_masterinfo"));
			
			EasyTracker trackInsuranceAlarm  = EasyTracker.getInstance(this);
			Map<String, String> mapInsuranceAlarm = MapBuilder.createEvent(
					"android_按钮点击", "车险提醒", null, null).build();
			trackInsuranceAlarm.send(mapInsuranceAlarm);
			
			break;
		}
		startActivity(intent);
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
