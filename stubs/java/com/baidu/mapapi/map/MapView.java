/*
 * Stand-in for the Baidu map view (the SDK's map renderer): a plain ViewGroup that keeps its
 * overlays, its controller (centre and zoom) and its child views, which it places at their map
 * point. It draws no tiles and does no hit testing: a tap on a marker is the overlay's
 * onTap(index), which the real map would call.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    /** The stand-in shows no zoom buttons. */
    public void setBuiltInZoomControls(boolean on) {
    }

    /** Redraws after the overlays changed. */
    public void refresh() {
        invalidate();
    }

    /**
     * Empty here; the SDK's map view pauses and resumes its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Here it only drops overlays and child views; the SDK's destroy also releases the map's
     * rendering resources.
     */
    public void destroy() {
        mOverlays.clear();
        removeAllViews();
    }

    /** The map takes the gestures on it while clicks are enabled; the stand-in neither pans nor zooms. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mController.mClickEnabled;
    }

    /** Pixels per degree at a zoom level: the whole world is 256 * 2^zoom pixels wide. */
    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        GeoPoint centre = mController.mCenter;
        double scale = pixelsPerDegree(mController.mZoom) / 1e6;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A view without a point, or on a map without a centre, sits at the middle.
            int x = (r - l) / 2;
            int y = (b - t) / 2;
            // Latitude maps linearly to pixels here, while the SDK's map uses a Mercator
            // projection, so points far from the centre sit elsewhere than on the real map.
            if (lp.point != null && centre != null) {
                x += (int) ((lp.point.getLongitudeE6() - centre.getLongitudeE6()) * scale);
                y -= (int) ((lp.point.getLatitudeE6() - centre.getLatitudeE6()) * scale);
            }
            // The alignment names the side of the view that touches the point.
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
            int left = x - (horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0);
            int top = y - lp.yOffset - (vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0);
            child.layout(left, top, left + w, top + h);
        }
    }

    /** Places a child view at a map point; the alignment takes Gravity bits (81 = bottom, centred). */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public GeoPoint point;
        int alignment;
        int yOffset;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
