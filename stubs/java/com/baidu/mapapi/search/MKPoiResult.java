/*
 * Stand-in for the Baidu search SDK's POI result: the POIs found (one page holds them all), or the
 * other cities where a search in a city found them.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
    private final ArrayList<MKPoiInfo> mPois;
    private final ArrayList<MKCityListInfo> mCities;

    MKPoiResult(ArrayList<MKPoiInfo> pois, ArrayList<MKCityListInfo> cities) {
        mPois = pois;
        mCities = cities;
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return mPois;
    }

    public int getCurrentNumPois() {
        return mPois.size();
    }

    public int getCityListNum() {
        return mCities.size();
    }

    public MKCityListInfo getCityListInfo(int index) {
        return mCities.get(index);
    }
}
