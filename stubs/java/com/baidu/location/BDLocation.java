/*
 * Stand-in for the Baidu location SDK's position fix: latitude and longitude in degrees. The
 * stand-in has no compass, so the direction is always 0.
 */
package com.baidu.location;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;

    BDLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getDerect() {
        return 0f;
    }
}
