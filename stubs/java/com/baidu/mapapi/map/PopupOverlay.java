/*
 * Stand-in for the Baidu map's popup: showPopup puts the view on the map as a child, bottom centre
 * at the point, yOffset pixels above it; hidePop takes it off again.
 */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
    private final MapView mMapView;
    private View mView;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        mMapView = mapView;
    }

    public void showPopup(View view, GeoPoint point, int yOffset) {
        hidePop();
        MapView.LayoutParams lp = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, point, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.yOffset = yOffset;
        mMapView.addView(view, lp);
        mView = view;
    }

    public void hidePop() {
        if (mView != null) {
            mMapView.removeView(mView);
            mView = null;
        }
    }
}
