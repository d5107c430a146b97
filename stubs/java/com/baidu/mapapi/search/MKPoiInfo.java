/*
 * Stand-in for the Baidu search SDK's point of interest: the fields the app reads and fills.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
    public String uid;
    public int ePoiType;
    public String city;
    public String name;
    public String address;
    public String phoneNum;
    public GeoPoint pt;
}
