/*
 * Shows one insurance guide handed over in the launching intent: its title and date go into text
 * views and its HTML body into a WebView. onCreate runs initView before initData, because initData
 * writes into the views that initView looks up. onStart and onStop report to EasyTracker when the
 * screen becomes visible and when it is hidden.
 */
package cn.velnotra.baojun;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.velnotra.baojun.model.InsuranceGuide;

import com.google.analytics.tracking.android.EasyTracker;

public class AutoInsuranceGuideDetailActivity extends BaseActivity {

	private InsuranceGuide mInsuranceGuide;
	private TextView mTitleTv;
	private TextView mDateTv;
	private WebView mContentWv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insuranceguidedetail);
		setTitle(R.string.insuranceguide_title);
		initView();
		initData();
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.tv_insuranceguide_detail_title);
		mDateTv = (TextView) findViewById(R.id.tv_insuranceguide_detail_date);
		mContentWv = (WebView) findViewById(R.id.tv_insuranceguide_detail_content);
		// JavaScript is turned on so scripts inside the guide's HTML can run, and SINGLE_COLUMN
		// makes the WebView fit the content to the screen width.
		mContentWv.getSettings().setJavaScriptEnabled(true);
		mContentWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mContentWv.getSettings().setLoadsImagesAutomatically(true);
		mContentWv.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

	}

	private void initData() {
		// The extra must be present; without it mInsuranceGuide stays null and the next line
		// throws a NullPointerException.
		mInsuranceGuide = (InsuranceGuide) getIntent().getSerializableExtra(
				"insurance_guide");
		mTitleTv.setText(mInsuranceGuide.getTitle());
		mDateTv.setText("日期 : " + mInsuranceGuide.getDate());
		// The content is HTML as the server sends it; it is loaded as is, with an empty base URL
		// and empty history URL, as UTF-8 HTML.
		mContentWv.loadDataWithBaseURL("", mInsuranceGuide.getContent(), "text/html",
				"UTF-8", "");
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
