/*
 * Adds paged loading to the pull-to-refresh list. The owner reports each loaded page's row count
 * with setNeedLoadingMore. onScroll then calls onLoadMore once when the end of the list is
 * visible, that flag is set, no load or refresh is running, and there is at least one data row.
 * The owner brackets the load with onLoadMoreStart and onLoadMoreComplete, which show and hide the
 * footer.
 */
package cn.velnotra.baojun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import cn.velnotra.baojun.R;

/**
 * Pull-to-refresh list that can also load more: when the last row comes into view while
 * setNeedLoadingMore reported a full page, OnLoadMoreListener.onLoadMore() is called once for
 * that page; the footer shows from onLoadMoreStart() until onLoadMoreComplete().
 */
public class PullToRefreshListView extends PullToRefreshBase implements AbsListView.OnScrollListener {

	private View mFooter;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mLoadMoreEnabled;
	private boolean mNeedLoadingMore;
	private boolean mLoadingMore;
	/**
	 * Zero until set, and with zero every page counts as full.
	 */
	private int mLoadMoreSize;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, this, false);
		addFooterView(mFooter, null, false);
		showFooter(false);
		// The list listens to its own scrolling, so another call to setOnScrollListener would
		// replace this one and stop load-more.
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		mLoadMoreEnabled = enabled;
	}

	/** The page size: a page of this many rows means another page may follow. */
	public void setLoadMoreSize(int size) {
		mLoadMoreSize = size;
	}

	/** Takes the number of rows the last page brought. */
	public void setNeedLoadingMore(int pageCount) {
		// For example, with a page size of 20, a page of 20 rows arms the next load and a page of
		// 5 marks the end.
		mNeedLoadingMore = pageCount >= mLoadMoreSize;
	}

	public boolean isLoadingMore() {
		return mLoadingMore;
	}

	public void onLoadMoreStart() {
		mLoadingMore = true;
		showFooter(true);
	}

	public void onLoadMoreComplete() {
		mLoadingMore = false;
		showFooter(false);
	}

	/** A footer row in a ListView keeps its height when gone, so its views are hidden instead. */
	private void showFooter(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		mFooter.findViewById(R.id.pull_to_refresh_progress).setVisibility(visibility);
		mFooter.findViewById(R.id.pull_to_refresh_text).setVisibility(visibility);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Header and footer rows are left out, so an empty list never asks for more.
		int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		// firstVisibleItem + visibleItemCount reaching totalItemCount means the last row, the
		// footer, is at least partly on screen.
		if (mLoadMoreEnabled && mNeedLoadingMore && !mLoadingMore && !isRefreshing()
				&& mOnLoadMoreListener != null && dataCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// one call a page: the next setNeedLoadingMore arms it again
			mNeedLoadingMore = false;
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
