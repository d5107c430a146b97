/*
 * Lists the current owner's insurance records fetched from the server, with a footer button for
 * adding one. onCreate reads the VIN from default preferences, then builds the dialog, the footer
 * and the adapter, shows the dialog, and sends BaoJunAppHttpService.autoinsurance with the
 * handler. The handler receives the reply on the main thread, stores the list and refreshes the
 * adapter, or shows a toast; each of the three replies it handles dismisses the dialog. A record
 * saved in AddAutoInsuranceActivity comes back through onActivityResult and is appended to the
 * same list.
 */
package cn.velnotra.baojun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.velnotra.baojun.adapter.InsuranceRecordAdapter;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.InsuranceRecord;
import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;

public class AutoInsuranceRecordActivity extends BaseActivity {

	private ListView mAutoInsuranceLv;
	private InsuranceRecordAdapter mAdapter;
	private ArrayList<InsuranceRecord> mInsuranceRecordList;
	/**
	 * It is created when the field is set up, so it exists before onCreate hands it to the
	 * request.
	 */
	private InsuranceRecordHandler mHandler = new InsuranceRecordHandler(this);
	/**
	 * Read from "car_master_vin". It is null if nothing was saved, and it is passed to the request
	 * as is.
	 */
	private String mVin;
	private ProgressDialog mWaitProgressDialog;
	private Button mAddInsuranceBtn;

	/**
	 * Lets onActivityResult tell the add-record result apart from others.
	 */
	private static final int REQUESTCODE_ADDINSURANCE = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autoinsurancerecord);
		setTitle(R.string.insurancerecord_title);
		
		// 从首选项获得当前车主的VIN
		mVin = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"car_master_vin", null);
		mAutoInsuranceLv = (ListView) findViewById(R.id.lv_insurancerecord);

		mWaitProgressDialog = Utils.getWaitProgressDialog(this, getResources()
				.getString(R.string.waitdialog_common));

		// On Android versions before 4.4, addFooterView has to run before setAdapter, so the
		// footer is built and added first.
		mAddInsuranceBtn = new Button(this);
		setFooterView();
		// mInsuranceRecordList is still null here; the handler fills it in and passes it to
		// updateInsuranceRecordList when the reply arrives.
		mAdapter = new InsuranceRecordAdapter(this, mInsuranceRecordList);
		mAutoInsuranceLv.setAdapter(mAdapter);
		// The dialog is shown before the request goes out, so any reply finds it showing and can
		// dismiss it.
		mWaitProgressDialog.show();
		BaoJunAppHttpService.autoinsurance(mHandler, mVin);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled add, or any other request code, leaves the list unchanged.
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE_ADDINSURANCE) {
			// The list is still unset when loading the records failed
			if (mInsuranceRecordList == null) {
				mInsuranceRecordList = new ArrayList<InsuranceRecord>();
			}
			// The new record goes to the end of the list, after the server records, and the
			// adapter is given the same list object again.
			mInsuranceRecordList.add((InsuranceRecord) data
					.getSerializableExtra("addinsurance_record"));
			mAdapter.updateInsuranceRecordList(mInsuranceRecordList);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setFooterView() {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		mAddInsuranceBtn.setLayoutParams(params);
		mAddInsuranceBtn.setBackgroundResource(R.drawable.common_bg_button);
		mAddInsuranceBtn.setTextColor(getResources().getColor(
				R.color.text_main));
		// setTextSize(float) reads the value in scaled pixels, so this is 20sp.
		mAddInsuranceBtn.setTextSize(20);
		mAddInsuranceBtn.setText(R.string.autoinsurancerecord_submit);
		mAddInsuranceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(
						AutoInsuranceRecordActivity.this,
						AddAutoInsuranceActivity.class),
						REQUESTCODE_ADDINSURANCE);
				
				EasyTracker trackInsurance  = EasyTracker.getInstance(AutoInsuranceRecordActivity.this);
				Map<String, String> insurancemap = MapBuilder.createEvent(
						"android_按钮点击", "添加保单", null, null).build();
				trackInsurance.send(insurancemap);
				
			}
		});
		// As a footer, the button scrolls below the last record instead of staying fixed on
		// screen.
		mAutoInsuranceLv.addFooterView(mAddInsuranceBtn);
	}

	/**
	 * Being a static nested class, it holds no hidden reference to the activity. It reaches the
	 * activity only through a SoftReference, which the garbage collector may clear.
	 */
	private static class InsuranceRecordHandler extends Handler {

		private SoftReference<AutoInsuranceRecordActivity> mRef;

		public InsuranceRecordHandler(AutoInsuranceRecordActivity act) {
			super();
			mRef = new SoftReference<AutoInsuranceRecordActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			AutoInsuranceRecordActivity act = mRef.get();
			// the activity may already be gone when the response arrives
			if (act == null) {
				return;
			}
			switch (msg.what) {
			case HttpConstant.SERVICE_AUTOINSURANCE:
				// The list is read from the message bundle under "autoinsuranceguidelist" and
				// replaces the list object held so far.
				act.mInsuranceRecordList = (ArrayList<InsuranceRecord>) msg
						.getData().getSerializable("autoinsuranceguidelist");
				act.mAdapter.updateInsuranceRecordList(act.mInsuranceRecordList);
				act.mWaitProgressDialog.dismiss();
				break;
			// A RESPONSE_ERROR carries the server's text in msg.obj, which is shown as is, while a
			// REQUEST_FAILURE shows a fixed network-failure string. Any other what value leaves
			// the dialog showing.
			case HttpConstant.RESPONSE_ERROR:
				act.mWaitProgressDialog.dismiss();
				Toast.makeText(act, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case HttpConstant.REQUEST_FAILURE:
				act.mWaitProgressDialog.dismiss();
				Toast.makeText(act, R.string.toast_common_network_failed,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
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

	@Override
	protected void onDestroy() {
		// a reply still pending must not find its dialog showing on a window that is gone
		mWaitProgressDialog.dismiss();
		super.onDestroy();
	}
}
