/*
 * Stand-in for the Baidu map controller: keeps the map's centre and zoom level, by which the
 * stand-in map places its child views. Moves are immediate, without animation.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mMapView;
    GeoPoint mCenter;
    float mZoom = 12;
    boolean mClickEnabled;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void setZoom(float zoom) {
        mZoom = zoom;
        mMapView.requestLayout();
    }

    public void enableClick(boolean enable) {
        mClickEnabled = enable;
    }

    public void animateTo(GeoPoint point) {
        mCenter = point;
        mMapView.requestLayout();
    }

    /** Picks the closest zoom level (3 to 19) at which the span fits the map. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int size = Math.min(mMapView.getWidth(), mMapView.getHeight());
        if (size <= 0) {
            size = 256;
        }
        double spanDegrees = Math.max(Math.max(latSpanE6, lonSpanE6), 1) / 1e6;
        double zoom = Math.floor(Math.log(size / spanDegrees / MapView.pixelsPerDegree(0)) / Math.log(2));
        setZoom((float) Math.max(3, Math.min(19, zoom)));
    }
}
