/*
 * Checks a vehicle's VIN against the server and returns the owner data to the caller.
 * onUserInfoConfirm shows a wait dialog and calls MainHttpService.userinfo with a handler; the
 * handler dismisses the dialog for each reply type it handles. On success it stores an owner flag
 * and the VIN from MasterInfo.getDPH, adds the MasterInfo to the starting intent and finishes with
 * RESULT_OK. A test-drive booking opened from here that ends with RESULT_OK closes this screen
 * with RESULT_CANCELED.
 */
package cn.velnotra.baojun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.http.MainHttpService;
import cn.velnotra.baojun.model.MasterInfo;
import cn.velnotra.baojun.utils.Log;
import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.SoftReference;

/**
 * ClassName: 车主期页
 * 
 */
public class VerificationActivity extends BaseActivity {
	private static final String TAG = "MineBaojunActivity";
	/**
	 * Of these request codes, this class starts and checks only REQUESTCODE_TESTDRIVE.
	 */
	public static final int REQUESTCODE_MASTERINFO = 1;
	public static final int REQUESTCODE_MAINTENANCEREMINDER = 2;
	public static final int REQUESTCODE_ILLEGALQUERIES = 3;
	public static final int REQUESTCODE_AUTOINSURANCEINQUIRY = 4;
	public static final int REQUESTCODE_ANNUALREMINDER = 5;
	public static final int REQUESTCODE_TESTDRIVE = 6;
	/**
	 * Built with the field, so it exists before onCreate; it reaches the activity through a
	 * SoftReference rather than an inner-class reference.
	 */
	private MineBaojunHandler mHandler = new MineBaojunHandler(this);
	private EditText mVinEt;
	private SharedPreferences mPref;
	private ProgressDialog mWaitProgressDialog; // 等待框
	/**
	 * The intent that started this screen is reused as the result data.
	 */
	private Intent mIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_baojun);
		setTitle(R.string.minebaojun_title);

		mIntent = getIntent();
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mVinEt = (EditText) findViewById(R.id.et_userinfo_vin);
		// Shown before each request; every handled reply in the handler dismisses it.
		mWaitProgressDialog = Utils.getWaitProgressDialog(this,
				getResources().getString(R.string.waitdialog_minebaojun));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode && REQUESTCODE_TESTDRIVE == requestCode) {
			// The caller gets RESULT_CANCELED, so a finished booking is not taken as a verified
			// VIN.
			setResult(RESULT_CANCELED);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 输入框检查并确认
	 * 
	 * @param view
	 */
	public void onUserInfoConfirm(View view) {
		String vin = mVinEt.getText().toString().trim();

		Log.debug(TAG, "vin = " + vin);

		// After trim, whitespace-only input counts as empty; no other format check is made before
		// sending.
		if ("".equals(vin)) {
			Toast.makeText(this, "请输入有效的VIN码", Toast.LENGTH_LONG).show();
		} else {
			mWaitProgressDialog.show();
			MainHttpService.userinfo(VerificationActivity.this, mHandler, vin);
		}

		// The event is sent whether or not the input was empty.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",
				"确认", null, null).build());
	}

	/**
	 * 预约试驾
	 * 
	 * @param view
	 */
	public void onTestDrive(View view) {
		Intent it = new Intent(this, EditOrderActivity.class);
		startActivityForResult(it, REQUESTCODE_TESTDRIVE);

		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",
				"预约试驾", null, null).build());
	}

	private static class MineBaojunHandler extends Handler {
		private SoftReference<VerificationActivity> mRef;

		public MineBaojunHandler(VerificationActivity act) {
			this.mRef = new SoftReference<VerificationActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			VerificationActivity act = mRef.get();

			switch (msg.what) {
			case HttpConstant.RESPONSE_ERROR: {
				act.mWaitProgressDialog.dismiss();

				// For RESPONSE_ERROR the server's message arrives as a String in msg.obj.
				String desp = (String) msg.obj;
				Toast.makeText(act, desp, Toast.LENGTH_LONG).show();
				break;
			}
			case HttpConstant.SERVICE_USERINFO: {
				act.mWaitProgressDialog.dismiss();
				// Read from the message bundle under the key "userinfo".
				MasterInfo masterInfo = (MasterInfo) msg.getData().getSerializable(
						"userinfo");
				// Saved before finishing: the owner flag and the VIN under "car_master_vin".
				act.mPref
						.edit()
						.putBoolean("car_master_tag", true)
						.putString("car_master_vin", masterInfo.getDPH())
						.commit();
				act.mIntent.putExtra("intent_masterinfo", masterInfo);
				act.mIntent.putExtra("intent_car_master_tag", true);
				// The caller receives the MasterInfo under "intent_masterinfo" and true under
				// "intent_car_master_tag".
				act.setResult(RESULT_OK, act.mIntent);
				act.finish();
				break;
			}
			case HttpConstant.REQUEST_FAILURE: {
				act.mWaitProgressDialog.dismiss();

				Toast.makeText(act, R.string.toast_common_network_failed,
						Toast.LENGTH_LONG).show();
				break;
			}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}
}
