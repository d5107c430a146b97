/*
 * Shows the name, CPH and DPH fields of the MasterInfo passed under intent_masterinfo. It offers
 * three click handlers that open the insurance record, annual reminder and maintenance reminder
 * screens, and each handler logs an analytics button event.
 */
package cn.velnotra.baojun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnotra.baojun.model.MasterInfo;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class MasterInfoActivity extends BaseActivity {

	private MasterInfo mMasterInfo;
	private TextView mMasterNameTv;
	private TextView mMasterCphTv;
	private TextView mMasterVinTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_masterinfo);
		setTitle(R.string.masterinfo_title);
		mMasterNameTv = (TextView) findViewById(R.id.tv_master_name);
		mMasterCphTv = (TextView) findViewById(R.id.tv_master_cph);
		mMasterVinTv = (TextView) findViewById(R.id.tv_master_vin);
		// The extra must be present, because the getters below run on it immediately.
		mMasterInfo = (MasterInfo) getIntent().getSerializableExtra(
				"intent_masterinfo");
		mMasterNameTv.setText(mMasterInfo.getYHMC());
		mMasterCphTv.setText(mMasterInfo.getCPH());
		mMasterVinTv.setText(mMasterInfo.getDPH());
	}

	/**
	 * Public with a single View argument, which is the signature that android:onClick in a layout
	 * requires.
	 */
	public void onAutoInsuranceInquiry(View view) {
		// Unlike the two reminder screens, this screen receives no MasterInfo.
		Intent autoInsuranceIntent = new Intent(this,
				AutoInsuranceRecordActivity.class);
		startActivity(autoInsuranceIntent);
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "车险记录", null,
				null).build());
	}

	public void onAnnunalReminder(View view) {
		Intent annunalReminderIntent = new Intent(this,
				AnnunalReminderActivity.class);
		// The reminder screens get the same MasterInfo under the key they read.
		annunalReminderIntent.putExtra("intent_masterinfo", mMasterInfo);
		startActivity(annunalReminderIntent);
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "年检提醒", null,
				null).build());
	}

	public void onMaintenanceReminder(View view) {
		Intent maintenanceReminderIntent = new Intent(this,
				MaintenanceReminderActivity.class);
		// MaintenanceReminderActivity takes BYRQ, XSRQ, XSLC and YHMC from this object to fill its
		// views and compute its dates.
		maintenanceReminderIntent.putExtra("intent_masterinfo", mMasterInfo);
		startActivity(maintenanceReminderIntent);
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "保养提醒", null,
				null).build());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracks the screen between onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
