/*
 * Stand-in for the Baidu map's POI marker overlay: keeps the POIs it marks, in order. The stand-in
 * map does no hit testing; a tap on the marker of the i-th POI is onTap(i), which the real map
 * would call.
 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {
    private ArrayList<MKPoiInfo> mPois = new ArrayList<MKPoiInfo>();

    /**
     * Both arguments are ignored in this stub; the SDK's overlay draws its markers on the given
     * map view.
     */
    public PoiOverlay(Activity activity, MapView mapView) {
    }

    public void setData(ArrayList<MKPoiInfo> pois) {
        mPois = pois;
    }

    /** Returns true when the tap on marker index was handled. */
    protected boolean onTap(int index) {
        return false;
    }
}
