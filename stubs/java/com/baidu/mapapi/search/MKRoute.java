/*
 * Stand-in for the Baidu search SDK's route: a plain route from its start point to its end point.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
    private final GeoPoint mStart;
    private final GeoPoint mEnd;

    MKRoute(GeoPoint start, GeoPoint end) {
        mStart = start;
        mEnd = end;
    }

    public GeoPoint getStart() {
        return mStart;
    }

    public GeoPoint getEnd() {
        return mEnd;
    }
}
