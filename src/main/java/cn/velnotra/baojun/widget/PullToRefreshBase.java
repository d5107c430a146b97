/*
 * Adds a pull-down header to a ListView and runs a small state machine over touch events: none,
 * pulling, ready to release, and refreshing. onTouchEvent measures how far the list is dragged
 * down while it is at the top and passes that distance to setState. setState slides the header
 * into view by changing its top padding and swaps its icon and text. Releasing in the ready state
 * enters refreshing and calls the refresh listener, and the owner must call onRefreshComplete to
 * hide the header again. Item clicks are rewrapped so listeners receive data positions.
 */
package cn.velnotra.baojun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velnotra.baojun.R;

/**
 * A ListView with a pull-down header: pulling the top of the list down past the header's height
 * and releasing calls OnRefreshListener.onRefresh(). The header is the list's first header view,
 * so item clicks are passed on with data positions (header rows left out).
 */
public class PullToRefreshBase extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * STATE_REFRESHING stops pull tracking until onRefreshComplete resets the state.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private View mHeader;
	private ImageView mHeaderImage;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	/**
	 * The header's natural height: the pull distance at which releasing starts a refresh, and,
	 * negated, the top padding that hides the header.
	 */
	private int mHeaderHeight;
	private int mState = STATE_NONE;
	private boolean mPullEnabled = true;
	/**
	 * Set once the gesture has been seen at the top of the list; only after that does downward
	 * movement count as a pull.
	 */
	private boolean mTracking;
	private float mStartY;
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderImage = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_headerBackground)) {
			mHeader.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBackground));
		}
		if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
			mHeaderText.setTextColor(a.getColorStateList(R.styleable.PullToRefresh_headerTextColor));
		}
		if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
			setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_adapterViewBackground));
		}
		a.recycle();
		// Measured with no constraints so that mHeaderHeight is known before the first layout
		// pass.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		// Added as a non-selectable header row, which is why click positions need shifting below.
		addHeaderView(mHeader, null, false);
		setState(STATE_NONE, 0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		mPullEnabled = enabled;
	}

	public boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/** Shows the refreshing header without calling onRefresh (the caller starts the load). */
	public void setRefreshing() {
		// Scrolls to the header row so the refreshing label is in view.
		setState(STATE_REFRESHING, 0);
		setSelection(0);
	}

	public void onRefreshComplete() {
		setState(STATE_NONE, 0);
	}

	/** Passes data positions on: the header rows are left out, and clicks on them ignored. */
	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, with one header, list position 1 is data row 0. The header's
				// position 0 and any footer positions fall outside the range and are dropped.
				int dataPosition = position - getHeaderViewsCount();
				if (dataPosition >= 0
						&& dataPosition < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
					listener.onItemClick(parent, view, dataPosition, id);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a refresh is running, or when pulling is turned off, the list scrolls normally.
		if (!mPullEnabled || mState == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTracking = isAtTop();
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that starts mid-list begins tracking once the list reaches the top and is
			// measured from that point, so the list scrolls up first and then pulls.
			if (!mTracking && isAtTop()) {
				mTracking = true;
				mStartY = ev.getY();
			}
			// Halved so the header moves at half the finger's speed. For example, a 120-pixel drag
			// with a 60-pixel header gives a pull of 60, which reaches the release state.
			int pull = mTracking ? (int) (ev.getY() - mStartY) / 2 : 0;
			if (pull > 0) {
				setState(pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL, pull);
				return true;
			}
			// Dragging back above the start point hides the header again and hands the gesture
			// back to normal scrolling.
			if (mState != STATE_NONE) {
				setState(STATE_NONE, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (mState == STATE_NONE) {
				break;
			}
			if (mState == STATE_RELEASE) {
				setState(STATE_REFRESHING, 0);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else {
				setState(STATE_NONE, 0);
			}
			// the gesture was a pull, not a tap on a row
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		// The list is at the top when position 0 is the first visible row and it is not scrolled
		// partly above the top edge; an empty list also counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	/** Updates the header for the state; pull is how far the header is pulled into view. */
	private void setState(int state, int pull) {
		mState = state;
		// For example, a header height of 60 and a pull of 20 give top padding -40, showing 20
		// pixels of the header; refreshing shows the header fully.
		int top = state == STATE_REFRESHING ? 0 : pull - mHeaderHeight;
		mHeader.setPadding(mHeader.getPaddingLeft(), top, mHeader.getPaddingRight(),
				mHeader.getPaddingBottom());
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderImage.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		if (state == STATE_REFRESHING) {
			mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
		} else if (state == STATE_RELEASE) {
			mHeaderText.setText(R.string.pull_to_refresh_release_label);
			mHeaderImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
		} else {
			mHeaderText.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
		}
	}
}
