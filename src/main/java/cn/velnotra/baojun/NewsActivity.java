/*
 * Shows a paged list of news items in a pull-to-refresh list, requesting 20 at a time through
 * BaoJunAppHttpService, which answers by sending a Message to NewsHandler. initView shows a wait
 * dialog and requests page 0. onRefresh empties the list and starts again at page 0, while
 * onLoadMore advances mPageNum and asks for the next page. The handler, which holds the activity
 * only weakly, dismisses the dialog, ends any refresh or load-more in progress through resetView,
 * and on a news reply appends the page to mNewsList and passes it to the adapter. Tapping a row
 * opens NewsDetailActivity with that News as the "news" extra.
 */
package cn.velnotra.baojun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.velnotra.baojun.adapter.NewsAdapter;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.News;
import cn.velnotra.baojun.utils.Utils;
import cn.velnotra.baojun.widget.PullToRefreshBase;
import cn.velnotra.baojun.widget.PullToRefreshListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewsActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLoadMoreListener {
	private ProgressDialog mProgressDialog;
	private PullToRefreshListView mNewsLv;
	private NewsAdapter mNewsAdapter;
	private ArrayList<News> mNewsList;
	private int mPageNum = 0;
	private Handler mHandler = new NewsHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		setTitle(R.string.news_title);
		initView();
	}

	private void initView() {
		mProgressDialog = Utils.getWaitProgressDialog(this, getResources()
				.getString(R.string.waitdialog_common));
		mNewsLv = (PullToRefreshListView) findViewById(R.id.lv_news);
		mNewsLv.setOnRefreshListener(this);
		mNewsLv.setOnLoadMoreListener(this);
		// Same 20 as the page size requested in getNews.
		mNewsLv.setLoadMoreSize(20);
		mNewsLv.setPullToRefreshEnabled(true);
		mNewsLv.setLoadMoreEnabled(true);
		mNewsList = new ArrayList<News>();
		mNewsAdapter = new NewsAdapter(NewsActivity.this, mNewsList);
		mNewsLv.setAdapter(mNewsAdapter);
		// Shown before the first request; NewsHandler dismisses it on whatever message arrives.
		mProgressDialog.show();
		getNews(mPageNum);
		mNewsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NewsActivity.this,
						NewsDetailActivity.class);
				// The position indexes mNewsList directly.
				intent.putExtra("news", mNewsList.get(position));
				NewsActivity.this.startActivity(intent);
				EasyTracker easyTracker = EasyTracker
						.getInstance(NewsActivity.this);
				easyTracker.send(MapBuilder.createEvent("android_按钮点击",
						"点击进入新闻详情", null, null).build());
			}

		});
	}

	/**
	 * Pages are counted from 0 and hold 20 items; the result arrives later as a Message on
	 * mHandler, not as a return value.
	 */
	public void getNews(int pageNum) {
		BaoJunAppHttpService.baojunNew(mHandler, pageNum, 20);
	}

	@Override
	public void onRefresh() {
		// Cleared before the request so the page-0 reply is appended to an empty list; the adapter
		// is told now so old rows vanish while the request runs.
		mNewsList.clear();
		mNewsAdapter.notifyDataSetChanged();
		mPageNum = 0;
		getNews(mPageNum);
	}

	@Override
	public void onLoadMore() {
		mNewsLv.onLoadMoreStart();
		// Advanced before the request: with pages 0 and 1 loaded, this asks for page 2.
		mPageNum++;
		getNews(mPageNum);
	}

	/**
	 * Called on every reply, success or failure, so the list never stays stuck in its refresh or
	 * load-more state.
	 */
	private void resetView() {
		if (mNewsLv.isRefreshing()) {
			mNewsLv.onRefreshComplete();
		}
		if (mNewsLv.isLoadingMore()) {
			mNewsLv.onLoadMoreComplete();
		}
	}

	/**
	 * Static, with a weak reference, so a queued message does not keep a finished activity alive.
	 */
	private static class NewsHandler extends Handler {
		private final WeakReference<NewsActivity> mRef;

		public NewsHandler(NewsActivity activity) {
			this.mRef = new WeakReference<NewsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ArrayList<News> newsList;
			NewsActivity act = mRef.get();
			// The activity may already have been collected
			if (act == null) {
				return;
			}
			// Dismissed for every message type, including failures.
			act.mProgressDialog.dismiss();
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case HttpConstant.SERVICE_BAOJUNNEWS:
				act.resetView();
				newsList = (ArrayList<News>) bundle
						.getSerializable("news_list");

				// Gets this page's item count, for example 20 for a full page.
				act.mNewsLv.setNeedLoadingMore(newsList.size());
				// Appends rather than replaces: after a refresh the list is already empty, and
				// after a load-more the new page follows the earlier ones.
				act.mNewsList.addAll(newsList);
				act.mNewsAdapter.setData(act.mNewsList);
				break;
			default:
				// a failed page ends the pull or the load-more as well
				act.resetView();
				break;
			}
		}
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
