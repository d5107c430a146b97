/*
 * Shows a web page in an embedded WebView with a toolbar for back, forward, stop, refresh and
 * close. The URL comes from the "webview.url" extra or else the intent data, and the title from
 * "webview.title" or an empty string. MyWebViewClient keeps link clicks inside the view, except
 * URLs ending in video or audio suffixes, which go to an external player; its page start and
 * finish callbacks switch the progress bar and refresh button and recompute back/forward state. A
 * single tap toggles the toolbar, and showing it by tap schedules a hide after three seconds.
 */
package cn.velnotra.baojun;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * ClassName: 网页浏览界面
 * 
 */
public class WebViewActivity extends BaseActivity {
	public static final String IA_URL = "webview.url";
	public static final String IA_TITLE = "webview.title";
	/**
	 * Milliseconds: 3 * 1000 = 3000, used to hide the toolbar after a tap shows it.
	 */
	public static final int HIDE_TOOLBAR_DELAYMILLIS = 3 * 1000;
	private ProgressBar mProgressBar;
	private WebView mWebView;
	private View mBackView;
	private View mForwardView;
	private View mRefreshView;
	private View mToolbarView;

	private String mUrl;
	private String mTitle;

	private GestureDetector mGestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent it = getIntent();
		mTitle = it.getStringExtra(IA_TITLE);
		mUrl = it.getStringExtra(IA_URL);
		if (mUrl == null) {
			// Fallback for a VIEW intent whose data URI is the page address.
			mUrl = it.getDataString();
		}
		if (mTitle == null) {
			mTitle = "";
		}

		setContentView(R.layout.activity_webview);
		setTitle(mTitle);

		mToolbarView = findViewById(R.id.ll_webview_toolbar);
		mRefreshView = findViewById(R.id.ibtn_webview_refresh);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_webview_loading);

		mBackView = findViewById(R.id.ibtn_webview_toolbar_back);
		mForwardView = findViewById(R.id.ibtn_webview_toolbar_forward);
		// Disabled until a page callback checks the history through setBackForwardState.
		mBackView.setEnabled(false);
		mForwardView.setEnabled(false);

		mGestureDetector = new GestureDetector(this,
				new DefaultGestureDetector());

		mWebView = (WebView) findViewById(R.id.wb_webview);

		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the detector returns false, the WebView still handles the touch itself, so
				// scrolling and links keep working.
				return mGestureDetector.onTouchEvent(event);
			}
		});

		WebSettings ws = mWebView.getSettings();
		ws.setSupportZoom(true);
		ws.setJavaScriptEnabled(true);

		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);

		// Plugins load only when the user taps their placeholder.
		ws.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// Downloads go to another app through ACTION_VIEW. If no app handles the URL, the page
		// stays as it is.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The download URL is opened with ACTION_VIEW, leaving the download to another
				// app.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no installed app opens it
				}
			}
		});

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);

		mWebView.setWebViewClient(new MyWebViewClient());

		// Scale is in percent; with overview mode the page opens zoomed out to fit the width.
		mWebView.setInitialScale(1);

		mWebView.loadUrl(mUrl);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onBackClick(View v) {
		// No-op at the start of history; the button is disabled there after a page callback
		// anyway.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}

	public void onForwardClick(View v) {
		if (mWebView.canGoForward()) {
			mWebView.goForward();
		}
	}

	public void onStopClick(View v) {
		mWebView.stopLoading();
	}

	public void onRefreshClick(View v) {
		mWebView.reload();
	}

	public void onShareClick(View v) {

	}

	public void onFinishClick(View v) {
		finish();
	}

	/**
	 * Called at both page start and page finish, so the buttons track history after each
	 * navigation.
	 */
	private void setBackForwardState() {
		if (mWebView.canGoBack()) {
			mBackView.setEnabled(true);
		} else {
			mBackView.setEnabled(false);
		}

		if (mWebView.canGoForward()) {
			mForwardView.setEnabled(true);
		} else {
			mForwardView.setEnabled(false);
		}
	}

	/**
	 * Posted by the tap handler to hide the toolbar once the delay passes.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mToolbarView.setVisibility(View.GONE);
		}
	};

	private class DefaultGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mToolbarView.getVisibility() == View.VISIBLE) {
				mToolbarView.setVisibility(View.GONE);
			} else {
				// Tap at 0 s shows it (hide due at 3 s); tap at 1 s hides it; tap at 2 s cancels
				// the 3 s hide and posts one for 5 s.
				mToolbarView.removeCallbacks(mRunnable);
				mToolbarView.setVisibility(View.VISIBLE);
				mToolbarView.postDelayed(mRunnable, HIDE_TOOLBAR_DELAYMILLIS);
			}
			return super.onSingleTapConfirmed(e);
		}
	}

	class MyWebViewClient extends WebViewClient {

		// 点击网页链接时，或者是blank，来加载新页面时会进入这个方法
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// 判断是不是视频和声音文件
			if (url.endsWith(".mp4") || url.endsWith(".3gp")
					|| url.endsWith(".mov")) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.parse(url), "video/*");
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					// no player installed: the page stays
				}
			} else if (url.endsWith(".mp3") || url.endsWith(".amr")) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.parse(url), "audio/*");
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					// no player installed: the page stays
				}
			} else {
				// Loads the link in this view; anything other than the listed suffixes, including
				// a.mp4?x=1 or clip.MP4, ends here.
				webview.loadUrl(url);
			}
			// True for every URL, so the WebView never runs its own default loading for it.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			setBackForwardState();
			mRefreshView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			// Shown with no hide scheduled, so it stays until a tap hides it.
			mToolbarView.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Rechecked once loading ends, since the history may have changed during the load.
			setBackForwardState();
			mRefreshView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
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
