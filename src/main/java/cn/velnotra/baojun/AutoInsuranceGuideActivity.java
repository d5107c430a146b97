/*
 * Shows the insurance guide list in a pull-to-refresh list. onCreate and each pull call
 * BaoJunAppHttpService.insurance, which reports back through InsuranceGuideHandler. The handler
 * dismisses the progress dialog, then either passes the received list to the adapter or shows an
 * error toast, and ends the refresh animation. A tap opens AutoInsuranceGuideDetailActivity with
 * the tapped guide as the "insurance_guide" extra.
 */
package cn.velnotra.baojun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.velnotra.baojun.adapter.InsuranceGuideAdapter;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.InsuranceGuide;
import cn.velnotra.baojun.utils.Utils;
import cn.velnotra.baojun.widget.PullToRefreshBase;
import cn.velnotra.baojun.widget.PullToRefreshListView;

import com.google.analytics.tracking.android.EasyTracker;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class AutoInsuranceGuideActivity extends BaseActivity
implements PullToRefreshBase.OnRefreshListener{
	/**
	 * Starts null, so the adapter is first built with null. Each successful reply replaces it with
	 * the list from the response bundle.
	 */
	private ArrayList<InsuranceGuide> mInsuranceGuideList;
	private PullToRefreshListView mInsuranceGuideLv;
	/**
	 * The handler holds the activity only through a SoftReference, so a queued reply does not by
	 * itself keep the activity reachable.
	 */
	private InsuranceGuideHandler mHandler = new InsuranceGuideHandler(this);
	private ProgressDialog mProgressDialog;
	private InsuranceGuideAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insuranceguide);
		setTitle(R.string.insuranceguide_title);
		mInsuranceGuideLv = (PullToRefreshListView)findViewById(R.id.lv_insuranceguide);
		mProgressDialog = Utils.getWaitProgressDialog(this,
				getResources().getString(R.string.waitdialog_common));
		
		 mInsuranceGuideLv.setOnRefreshListener(this);
		 //加载保险指南列表
		 mAdapter = new InsuranceGuideAdapter(this, mInsuranceGuideList);
		 mInsuranceGuideLv.setAdapter(mAdapter);
		 // The refresh header and the progress dialog are shown before the first request; the
		 // handler's reply clears both.
		 mInsuranceGuideLv.setRefreshing();
		 mProgressDialog.show();
		 BaoJunAppHttpService.insurance(mHandler);
		 mInsuranceGuideLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps at positions at or past the list's size do nothing.
				if(mInsuranceGuideList.size() > position) {
					Intent intent = new Intent(AutoInsuranceGuideActivity.this,
							AutoInsuranceGuideDetailActivity.class);
					intent.putExtra("insurance_guide",
							mInsuranceGuideList.get(position));
					startActivity(intent);
				}
			}
		});
	}
	
	private static class InsuranceGuideHandler extends Handler {
		private SoftReference<AutoInsuranceGuideActivity> mRef;
		public InsuranceGuideHandler(AutoInsuranceGuideActivity act) {
			mRef = new SoftReference<AutoInsuranceGuideActivity>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			final AutoInsuranceGuideActivity act = mRef.get();
			// the activity may already have been released
			if(act == null) {
				return;
			}
			// The dialog is dismissed for every message, including codes the switch below does not
			// handle.
			act.mProgressDialog.dismiss();
			switch(msg.what) {
			case HttpConstant.SERVICE_INSURANCE:
				// The same list object is kept in the activity field, used for taps, and handed to
				// the adapter.
				act.mInsuranceGuideList = (ArrayList<InsuranceGuide>)msg.getData().getSerializable(
						"insuranceguidelist");
				act.mAdapter.updateInsuranceGuideList(act.mInsuranceGuideList);
				act.mInsuranceGuideLv.onRefreshComplete();
				break;
			case HttpConstant.RESPONSE_ERROR:
				act.mInsuranceGuideLv.onRefreshComplete();
				// For a server error, msg.obj carries the message text that is shown to the user.
				Toast.makeText(act, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case HttpConstant.REQUEST_FAILURE:
				act.mInsuranceGuideLv.onRefreshComplete();
				Toast.makeText(act, R.string.toast_common_network_failed, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	@Override
	public void onRefresh() {
		// Each pull sends a new request and shows the dialog again until its reply arrives.
		mProgressDialog.show();
		BaoJunAppHttpService.insurance(mHandler);
	}
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		// Analytics tracking covers the activity from onStart to onStop.
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		// a reply still pending must not find its dialog showing on a window that is gone
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
