/*
 * Shows one Drive handed over in the launching Intent, with its title and date in two text views
 * and its HTML body in a WebView. onCreate inflates the layout, then initView binds and configures
 * the views before initData fills them, so every view exists before data is set. onStart and
 * onStop report the screen's visibility to EasyTracker.
 */
package cn.velnotra.baojun;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.velnotra.baojun.model.Drive;

import com.google.analytics.tracking.android.EasyTracker;

public class DriveDetailActivity extends BaseActivity {

	private TextView mTitleTv;
	private TextView mDateTv;
	private WebView mContentWv;
	private Drive mDrive;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drivedetail);
		setTitle(R.string.drive_title);
		initView();
		initData();
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.tv_drive_detail_title);
		mDateTv = (TextView) findViewById(R.id.tv_drive_detail_date);
		mContentWv = (WebView) findViewById(R.id.tv_drive_detail_content);
		// JavaScript and automatic image loading are enabled, and the single-column layout fits
		// the HTML to the screen width.
		mContentWv.getSettings().setJavaScriptEnabled(true);
		mContentWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mContentWv.getSettings().setLoadsImagesAutomatically(true);
		mContentWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	private void initData() {
		// The extra under "drivelist" is cast to Drive, so any other Serializable stored under
		// that key throws ClassCastException here.
		mDrive = (Drive) getIntent().getSerializableExtra("drivelist");
		mTitleTv.setText(mDrive.getTitle());
		mDateTv.setText("日期 : " + mDrive.getDate());
		// The content is HTML as the server sends it; it is loaded as is, entities still escaped.
		mContentWv.loadDataWithBaseURL("", mDrive.getContent(), "text/html",
				"UTF-8", "");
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
