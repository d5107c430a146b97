/*
 * Stand-in for the Baidu map's route overlay: keeps the route it shows and gives its span.
 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
    private MKRoute mRoute;

    public RouteOverlay(Activity activity, MapView mapView) {
    }

    public void setData(MKRoute route) {
        mRoute = route;
    }

    public int getLatSpanE6() {
        return Math.abs(mRoute.getEnd().getLatitudeE6() - mRoute.getStart().getLatitudeE6());
    }

    public int getLonSpanE6() {
        return Math.abs(mRoute.getEnd().getLongitudeE6() - mRoute.getStart().getLongitudeE6());
    }
}
