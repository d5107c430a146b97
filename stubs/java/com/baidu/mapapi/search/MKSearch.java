/*
 * A small working replacement for Baidu's search server. POI searches run for real over the POI
 * data file: stubs/poi.json relative to the working directory, or the file the Java system
 * property baojun.poi names (a JSON array of objects with name, address, phone, city, lat, lng and
 * tags). A driving search gives a plain one-plan route from start to end. Results reach the
 * listener later through the main looper, never inside the call: error 0 on success, or
 * ERROR_NOT_FOUND with a null result when nothing matched.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class MKSearch {
    private static final int ERROR_NOT_FOUND = 100;
    /** Result type of a list of POIs. */
    private static final int TYPE_POI_LIST = 0;
    private static final double EARTH_RADIUS = 6371000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MKSearchListener mListener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        // The manager is ignored here; the SDK's search runs through the engine that the manager
        // started.
        mListener = listener;
        return true;
    }

    /** POIs whose name or a tag holds the key, within radius metres of the centre, nearest first. */
    public int poiSearchNearBy(String key, final GeoPoint centre, int radius) {
        JSONArray data = readData();
        ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
        for (int i = 0; key != null && centre != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (matches(item, key)) {
                MKPoiInfo poi = toPoi(i, item);
                if (distance(poi.pt, centre) <= radius) {
                    found.add(poi);
                }
            }
        }
        Collections.sort(found, new Comparator<MKPoiInfo>() {
            @Override
            public int compare(MKPoiInfo a, MKPoiInfo b) {
                return Double.compare(distance(a.pt, centre), distance(b.pt, centre));
            }
        });
        postPoiResult(found, new ArrayList<MKCityListInfo>());
        return 0;
    }

    /**
     * POIs of the city whose name or a tag holds the key, in file order. When the city has none,
     * the other cities that have some are listed instead.
     */
    public int poiSearchInCity(String city, String key) {
        JSONArray data = readData();
        ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
        ArrayList<String> otherCities = new ArrayList<String>();
        for (int i = 0; city != null && key != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (matches(item, key)) {
                String itemCity = item.optString("city");
                if (itemCity.contains(city)) {
                    found.add(toPoi(i, item));
                } else if (!otherCities.contains(itemCity)) {
                    otherCities.add(itemCity);
                }
            }
        }
        ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();
        for (int i = 0; found.isEmpty() && i < otherCities.size(); i++) {
            MKCityListInfo info = new MKCityListInfo();
            info.city = otherCities.get(i);
            cities.add(info);
        }
        postPoiResult(found, cities);
        return 0;
    }

    /** One plan with one route straight from the start point to the end point; the cities are not needed. */
    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        final MKDrivingRouteResult result;
        // A node must carry a point here, unlike the SDK, whose search can also find a node by its
        // name within the given city.
        if (start == null || end == null || start.pt == null || end.pt == null) {
            result = null;
        } else {
            MKPlanNode startNode = new MKPlanNode();
            startNode.pt = start.pt;
            result = new MKDrivingRouteResult(startNode, new MKRoutePlan(new MKRoute(start.pt, end.pt)));
        }
        final int error = result == null ? ERROR_NOT_FOUND : 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onGetDrivingRouteResult(result, error);
            }
        });
        return 0;
    }

    private void postPoiResult(ArrayList<MKPoiInfo> pois, ArrayList<MKCityListInfo> cities) {
        final MKPoiResult result = pois.isEmpty() && cities.isEmpty() ? null : new MKPoiResult(pois, cities);
        final int error = result == null ? ERROR_NOT_FOUND : 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onGetPoiResult(result, TYPE_POI_LIST, error);
            }
        });
    }

    private static JSONArray readData() {
        String path = System.getProperty("baojun.poi", "stubs/poi.json");
        try {
            return new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the POI data " + path, e);
        }
    }

    /** Case-insensitive, so "4s店" finds "4S店". */
    private static boolean matches(JSONObject item, String key) {
        String lowerKey = key.toLowerCase(Locale.ROOT);
        if (item.optString("name").toLowerCase(Locale.ROOT).contains(lowerKey)) {
            return true;
        }
        JSONArray tags = item.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            if (tags.optString(i).toLowerCase(Locale.ROOT).contains(lowerKey)) {
                return true;
            }
        }
        return false;
    }

    private static MKPoiInfo toPoi(int index, JSONObject item) {
        MKPoiInfo poi = new MKPoiInfo();
        poi.uid = String.valueOf(index);
        poi.name = item.optString("name");
        poi.address = item.optString("address");
        poi.phoneNum = item.optString("phone");
        poi.city = item.optString("city");
        poi.pt = new GeoPoint((int) (item.optDouble("lat") * 1e6), (int) (item.optDouble("lng") * 1e6));
        return poi;
    }

    /** Great-circle distance in metres. */
    private static double distance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
        double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
