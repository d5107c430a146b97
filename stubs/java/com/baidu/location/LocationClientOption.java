/*
 * Stand-in for the Baidu location SDK's client options. Only the scan span changes what the
 * stand-in client does; GPS and coordinate type are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean mOpenGps;
    String mCoorType;
    int mScanSpan;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** Milliseconds between fixes; under 1000 means a single fix. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
