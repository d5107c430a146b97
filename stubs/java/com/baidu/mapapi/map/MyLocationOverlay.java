/*
 * Stand-in for the Baidu map's my-location overlay: keeps the location it marks and whether the
 * compass is on.
 */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
    private LocationData mData;
    private boolean mCompass;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        mData = data;
    }

    public void enableCompass() {
        mCompass = true;
    }
}
