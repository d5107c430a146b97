/*
 * Draws a row or column of circles, one per page of the attached ViewPager, with a filled circle
 * marking the current page. setViewPager makes this view the pager's page listener and reads the
 * starting page. The pager's scroll and select callbacks then update mCurrentPage, mPageOffset and
 * mSelectedPage and redraw, and each callback is also forwarded to the listener given to
 * setOnPageChangeListener. onMeasure and onDraw both space circles three radii apart, and both
 * treat a missing pager or adapter as zero pages.
 */
package cn.velnotra.baojun.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import cn.velnotra.baojun.R;

/**
 * Draws one circle per page of a ViewPager, the current page's circle filled. It listens to the
 * pager itself and passes every page event on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * Any orientation value other than 0 read from the style lays the circles out vertically.
	 */
	private static final int HORIZONTAL = 0;

	private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private boolean mCentered;
	private boolean mSnap;
	private int mOrientation;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * The page the pager reports scrolling from; together with mPageOffset it places the filled
	 * circle when snap is off.
	 */
	private int mCurrentPage;
	/**
	 * The page last reported as selected; it is used instead of the scroll position when mSnap is
	 * set.
	 */
	private int mSelectedPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);
		mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
				res.getBoolean(R.bool.default_circle_indicator_centered));
		mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap,
				res.getBoolean(R.bool.default_circle_indicator_snap));
		mOrientation = a.getInt(R.styleable.CirclePageIndicator_indicatororientation,
				res.getInteger(R.integer.default_circle_indicator_orientation));
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius,
				res.getDimension(R.dimen.default_circle_indicator_radius));
		mPagePaint.setStyle(Paint.Style.FILL);
		mPagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
				res.getColor(R.color.default_circle_indicator_page_color)));
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
				res.getColor(R.color.default_circle_indicator_stroke_color)));
		mStrokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
				res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
				res.getColor(R.color.default_circle_indicator_fill_color)));
		a.recycle();
	}

	/**
	 * Replaces whatever page listener the pager had, so callers that want pager events must
	 * register through setOnPageChangeListener here. It must be called before setCurrentItem,
	 * which dereferences mViewPager.
	 */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mSelectedPage = view.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Moves the pager and the indicator together and clears any partial scroll offset, so the
	 * filled circle sits exactly on item.
	 */
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = mSelectedPage = item;
		mPageOffset = 0;
		invalidate();
	}

	/**
	 * Returns zero when no pager or adapter is attached, so onDraw draws nothing and onMeasure
	 * asks for one pixel along the row.
	 */
	private int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		boolean horizontal = mOrientation == HORIZONTAL;
		int length = horizontal ? getWidth() : getHeight();
		int startPad = horizontal ? getPaddingLeft() : getPaddingTop();
		int endPad = horizontal ? getPaddingRight() : getPaddingBottom();
		float step = mRadius * 3;
		// first circle's centre along the row, and the row's centre across it
		float first = startPad + mRadius;
		if (mCentered) {
			// Shifts the row so that its span, from the first circle's left edge to the last
			// circle's right edge (count * 3r - r), is centred in the padded length. For example,
			// r = 4 with three pages, width 100 and no padding gives a span of 32, so first = 4 +
			// 34 = 38 and the circles sit at 38, 50 and 62.
			first += (length - startPad - endPad - (count * step - mRadius)) / 2f;
		}
		float across = (horizontal ? getPaddingTop() : getPaddingLeft()) + mRadius;
		// Unfilled circles shrink by half the stroke width so the stroke's outer edge stays at
		// mRadius; for example, r = 4 with a stroke of 2 gives 3.
		float pageRadius = mStrokePaint.getStrokeWidth() > 0
				? mRadius - mStrokePaint.getStrokeWidth() / 2f : mRadius;
		for (int i = 0; i < count; i++) {
			float along = first + i * step;
			drawCircle(canvas, horizontal, along, across, pageRadius, mPagePaint);
			if (mStrokePaint.getStrokeWidth() > 0) {
				drawCircle(canvas, horizontal, along, across, pageRadius, mStrokePaint);
			}
		}
		// with snap the filled circle jumps to the selected page, else it follows the scroll
		float current = mSnap ? mSelectedPage : mCurrentPage + mPageOffset;
		// A fractional position lands between circles: page 1 scrolled halfway gives 1.5, so with
		// a step of 12 the fill is drawn 18 past the first centre.
		drawCircle(canvas, horizontal, first + current * step, across, mRadius, mFillPaint);
	}

	private void drawCircle(Canvas canvas, boolean horizontal, float along, float across,
			float radius, Paint paint) {
		if (horizontal) {
			canvas.drawCircle(along, across, radius, paint);
		} else {
			canvas.drawCircle(across, along, radius, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// circles of diameter 2r with a gap of r between them, plus one pixel for the stroke
		int alongSize = (int) (count * 2 * mRadius + Math.max(count - 1, 0) * mRadius + 1);
		int acrossSize = (int) (2 * mRadius + 1);
		if (mOrientation == HORIZONTAL) {
			setMeasuredDimension(
					resolve(widthMeasureSpec, alongSize + getPaddingLeft() + getPaddingRight()),
					resolve(heightMeasureSpec, acrossSize + getPaddingTop() + getPaddingBottom()));
		} else {
			setMeasuredDimension(
					resolve(widthMeasureSpec, acrossSize + getPaddingLeft() + getPaddingRight()),
					resolve(heightMeasureSpec, alongSize + getPaddingTop() + getPaddingBottom()));
		}
	}

	/**
	 * EXACTLY takes the parent's size, AT_MOST caps the wanted size at the parent's size, and any
	 * other mode takes the wanted size.
	 */
	private static int resolve(int spec, int wanted) {
		int size = MeasureSpec.getSize(spec);
		switch (MeasureSpec.getMode(spec)) {
		case MeasureSpec.EXACTLY:
			return size;
		case MeasureSpec.AT_MOST:
			return Math.min(wanted, size);
		default:
			return wanted;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called repeatedly while dragging. position is the page on the left and positionOffset is
		// the fraction moved toward the next page, so the fill slides between circles.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mSelectedPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
