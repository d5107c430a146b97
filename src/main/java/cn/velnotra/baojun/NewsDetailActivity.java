/*
 * Shows one News item, taken from the "news" extra that NewsActivity sets: its name in a TextView
 * and its content as HTML in a WebView with JavaScript and automatic image loading enabled.
 * initView must run before initData, which writes into the views that initView looks up.
 */
package cn.velnotra.baojun;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.velnotra.baojun.model.News;

import com.google.analytics.tracking.android.EasyTracker;

public class NewsDetailActivity extends BaseActivity {
	private TextView mTitleTv;
	private WebView mContentWv;
	private News mNews;

	String html = "<html><head><title>TextView使用HTML</title></head><body><p><strong>强调</strong></p><p><em>斜体</em></p><p><a href=\"http://www.dreamdu.com/xhtml/\">超链接HTML入门</a>学习HTML!</p><p><font color=\"#aabb00\">颜色1</p><p><font color=\"#00bbaa\">颜色2</p><h1>标题1</h1><h3>标题2</h3><h6>标题3</h6><p>大于>小于<</p><p>下面是网络图片</p><img src=\"http://images.example/avatar/sample_user.jpg\"/></body></html>";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);
		setTitle(R.string.news_title);

		initView();
		initData();
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.tv_news_detail_title);
		mContentWv = (WebView) findViewById(R.id.tv_news_detail_content);
		mContentWv.getSettings().setJavaScriptEnabled(true);
		mContentWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mContentWv.getSettings().setLoadsImagesAutomatically(true);
		// The single-column layout fits the content to the screen width.
		mContentWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	private void initData() {
		// getSerializableExtra returns null when the extra is missing, and the next line would
		// then throw.
		mNews = (News) getIntent().getSerializableExtra("news");
		mTitleTv.setText(mNews.getName());
		// The content is HTML as the server sends it; it is loaded as is, entities still escaped.
		mContentWv.loadDataWithBaseURL("", mNews.getNewCon(), "text/html", "UTF-8", "");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts and stops screen tracking with the activity's visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
