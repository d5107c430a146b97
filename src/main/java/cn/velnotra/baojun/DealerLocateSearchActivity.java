/*
 * Finds Baojun dealers or nearby 4S shops on a Baidu map and lets the user call one, get a driving
 * route to it, or open the test-drive booking screen. onCreate reads the saved province, city and
 * cached dealer list from default preferences, sets up search, map, popup and location, then asks
 * which search to run. The dealer path chains HTTP replies through DealerLocateSearchHandler:
 * province id, then city list, then city id, then dealer list, which is converted to POIs. The
 * nearby path waits for a location fix and asks MKSearch for POIs around it. Both paths end in
 * updatePoiOverlay, and a tapped marker fills the shared popup from mDealerList or mPoiList
 * depending on mIsDealer.
 */
package cn.velnotra.baojun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnotra.baojun.app.BaojunApplication;
import cn.velnotra.baojun.converter.DealerUtils;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.City;
import cn.velnotra.baojun.model.Dealer;
import cn.velnotra.baojun.utils.Log;
import cn.velnotra.baojun.utils.Utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class DealerLocateSearchActivity extends BaseActivity {

    private static final String TAG = "DealerLocateSearchActivity";

    /**
     * Radius of the nearby POI search; it is also written into LocationData.accuracy, so the drawn
     * location circle uses the same value.
     */
    private static final int SEARCH_DISTANCE = 10000;
    /**
     * Scan interval passed to setScanSpan in milliseconds: 1 * 60 * 1000 = 60000, one minute
     * between location requests until the listener stops the client.
     */
    private static final int LOCATE_PERIOD = 1 * 60 * 1000;

    private MapView mMapView;
    private MapController mMapController;
    private MyLocationOverlay mMyLocationOverlay;
    /**
     * Route from the last driving search; it is replaced, not stacked, each time a new route
     * arrives.
     */
    private RouteOverlay mRouteOverlay;

    private RelativeLayout mPopupRl;
    private TextView mDealerNameTv;
    private TextView mDealerAddrTv;
    private ImageButton mCallBtn;
    private ImageButton mMapBtn;
    private ImageButton mTestDriveBtn;

    private SharedPreferences mPref;

    // baidu map search
    private MKSearch mMKSearch;
    /**
     * Anchor point of the marker whose popup is open, set in showPopupWindow.
     */
    private GeoPoint mEndPoint;

    // baidu location
    private LocationClient mLocClient;
    /**
     * Location object shared with mMyLocationOverlay; the listener mutates it in place and then
     * sets it on the overlay again.
     */
    private LocationData mLocData;
    /**
     * Chooses which list the popup reads: true after the dealer button of the dialog
     * (mDealerList), false after the nearby button (mPoiList).
     */
    private boolean mIsDealer;
    /**
     * True while the nearby search waits for the first location fix.
     */
    private boolean mNearbyWaiting;

    /**
     * Dealers from the last dealer search; showPopupWindow reads it by the tapped marker's index
     * when mIsDealer is true.
     */
    private ArrayList<Dealer> mDealerList;
    /**
     * Markers currently drawn by updatePoiOverlay; onTap and showPopupWindow index into it.
     */
    private ArrayList<MKPoiInfo> mPoiList;
    private String mProvince;
    private String mCity;
    /**
     * -1 means not yet resolved or not found; getDealerList and getCityId test for it before
     * issuing the next request.
     */
    private int mProId;
    private int mCityId;
    private double mLatitude; // 纬度
    private double mLongitude; // 经度
    /**
     * Set only by the location listener, so it stays null until the first usable fix; the nearby
     * search and the route start both read it.
     */
    private GeoPoint mMyPoint; // 当前位置所对应的经纬度
    /**
     * Raw dealer-list response cached in preferences; null means none is cached, which makes the
     * dealer button fetch it over HTTP first.
     */
    private String mPrefDealerListResult;

    private BaojunApplication mApp;

    /**
     * Created during field initialization, so it exists before any request started from onCreate
     * can post to it.
     */
    private DealerLocateSearchHandler mHandler = new DealerLocateSearchHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealerlocatesearch);
        setTitle(R.string.dealersearch);

        mApp = (BaojunApplication) this.getApplication();

        // get the location of pref
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        mProvince = mPref.getString("province", "");
        mCity = mPref.getString("city", "");
        mPrefDealerListResult = mPref.getString("dealerlist_baojunpro", null);
        // Starts at the not-found marker so a later lookup can be told apart from a match.
        mProId = -1;
        mCityId = -1;

        // choose locate dialog
        AlertDialog chooseLocateDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_dealersearch_title).setMessage(R.string.dialog_dealersearch_content)
                .setPositiveButton(R.string.dialog_dealersearch_yes, new GpsDialogOnClickListener())
                .setNegativeButton(R.string.dialog_dealersearch_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIsDealer = false;
                        // Searches around mMyPoint, which is only set once the location listener
                        // has received a fix; before that the listener searches on the first fix.
                        if (mMyPoint == null) {
                            mNearbyWaiting = true;
                            return;
                        }
                        mMKSearch.poiSearchNearBy("4s店", mMyPoint, SEARCH_DISTANCE);
                    }
                }).create();

        // Order matters: the map view must exist before the popup is added to it and before
        // getLocation attaches its overlay, and MKSearch must be ready before either dialog button
        // can search.
        initMKSearch();
        initMapView();
        initPopupView();
        getLocation(); // get my location and update my overlay

        // Nothing is searched until one of the dialog's buttons is pressed.
        chooseLocateDialog.show();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // Stops the scanning that goes on until a usable fix arrives.
        mLocClient.stop();
        mMapView.destroy();
        super.onDestroy();
    }

    private void initMKSearch() {
        mMKSearch = new MKSearch();
        // This listener receives both the POI results and the driving routes requested by this
        // activity.
        mMKSearch.init(mApp.mBMapManager, new DealerLocateSearchListener());
    }

    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.mv_dealerlocatesearch);
        mMapController = mMapView.getController();
        mMapView.getController().setZoom(14);
        mMapView.getController().enableClick(true);
        mMapView.setBuiltInZoomControls(true);
    }

    private void initPopupView() {
        // Inflated once and reused for every marker; only its anchor point and contents change.
        mPopupRl = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_dealersearch_popup, null);
        mDealerNameTv = (TextView) mPopupRl.findViewById(R.id.tv_dealer_name);
        mDealerAddrTv = (TextView) mPopupRl.findViewById(R.id.tv_dealer_addr);
        mCallBtn = (ImageButton) mPopupRl.findViewById(R.id.ibtn_dealer_call);
        mMapBtn = (ImageButton) mPopupRl.findViewById(R.id.ibtn_dealer_map);
        mTestDriveBtn = (ImageButton) mPopupRl.findViewById(R.id.ibtn_dealer_testdrive);
        // popup view button click event
        OnPopupItemClickListener onPopupItemClickListener = new OnPopupItemClickListener();
        mCallBtn.setOnClickListener(onPopupItemClickListener);
        mMapBtn.setOnClickListener(onPopupItemClickListener);
        mTestDriveBtn.setOnClickListener(onPopupItemClickListener);

        // 81 = bottom | center horizontal
        mMapView.addView(mPopupRl, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, null, 81));
        // Hidden until a tap fills it through updatePopupViewContent.
        mPopupRl.setVisibility(View.GONE);
    }

    // show the popupview at one position
    private void showPopupWindow(GeoPoint point, int position) {
        // Reuses the layout params set in initPopupView and only moves the anchor point, so the
        // popup keeps its gravity relative to the tapped point.
        MapView.LayoutParams mapParams = (MapView.LayoutParams) mPopupRl.getLayoutParams();
        mapParams.point = point;
        mEndPoint = point;
        mMapView.updateViewLayout(mPopupRl, mapParams);
        // position is the index of the tapped marker; with mIsDealer it is looked up in
        // mDealerList, so that list has to line up with the POI list drawn on the map.
        if (mIsDealer) {
            updatePopupViewContent(mDealerList.get(position));
        } else {
            updatePopupViewContent(mPoiList.get(position));
        }
        mMapView.invalidate();
    }

    // Get My location
    private void getLocation() {
        // Runs once from onCreate; the listener below stops the client after the first usable fix,
        // so later scans happen only while no usable fix has arrived.
        mLocClient = new LocationClient(this);
        mLocData = new LocationData();
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    Log.debug(TAG, "latitude=" + location.getLatitude());
                    Log.debug(TAG, "longitude=" + location.getLongitude());

                    // A latitude equal to Double.MIN_VALUE is ignored, leaving the client running
                    // so the next scan can try again.
                    if (Double.MIN_VALUE != location.getLatitude()) {
                        mLocData.latitude = location.getLatitude();
                        mLocData.longitude = location.getLongitude();
                        // Accuracy is set to the search radius, not to the accuracy reported by
                        // the fix.
                        mLocData.accuracy = SEARCH_DISTANCE;
                        mLocData.direction = location.getDerect();
                        mMyLocationOverlay.setData(mLocData);
                        mMapView.refresh();
                        mLocClient.stop();
                        mLatitude = location.getLatitude();
                        mLongitude = location.getLongitude();
                        // GeoPoint takes integer microdegrees: latitude 22.817 becomes 22817000,
                        // and the cast drops anything past six decimals.
                        mMyPoint = new GeoPoint((int) (mLatitude * 1E6), (int) (mLongitude * 1E6));
                        // Completes a nearby search requested from the dialog before this fix; the
                        // flag is cleared first so the search runs once.
                        if (mNearbyWaiting) {
                            mNearbyWaiting = false;
                            mMKSearch.poiSearchNearBy("4s店", mMyPoint, SEARCH_DISTANCE);
                        }
                    }
                }
            }

            @Override
            public void onReceivePoi(BDLocation location) {
            }
        });

        LocationClientOption locClientOption = new LocationClientOption();
        locClientOption.setOpenGps(true); // open gps
        locClientOption.setCoorType("bd09ll"); // set coordinate type
        locClientOption.setScanSpan(LOCATE_PERIOD);
        mLocClient.setLocOption(locClientOption);
        mLocClient.start();

        // update overlay data
        mMyLocationOverlay = new MyLocationOverlay(mMapView);
        mMyLocationOverlay.setData(mLocData);
        mMapView.getOverlays().add(mMyLocationOverlay);
        mMyLocationOverlay.enableCompass();
        mMapView.refresh();
    }

    /**
     * 获取本地宝骏经销商列表的省份ID，并请求该省份的城市列表
     * 
     * @param provinceStr
     * @param resultStr
     */
    private void getDealerList(String provinceStr, String resultStr) {
        // Looks the province name up in the raw dealer-list text; -1 stops the chain with a toast.
        mProId = DealerUtils.getDealerProvinceId(provinceStr, resultStr);
        if (mProId == -1) {
            Toast.makeText(this, R.string.toast_dealersearch_not_found, Toast.LENGTH_LONG).show();
        } else {
            Log.debug(TAG, "proId = " + mProId);
            // The reply arrives as SERVICE_CITY on mHandler and continues in getCityId.
            BaoJunAppHttpService.getCity(this, mHandler, mProId + "");
        }
    }

    /**
     * 获取当前省份的城市ID
     * 
     * @param cityList
     */
    private void getCityId(ArrayList<City> cityList) {
        // Substring match on the saved city name; the loop does not break, so when several names
        // contain it the last one's id is kept.
        for (City city : cityList) {
            if (city.getName().contains(mCity)) {
                // parseInt throws NumberFormatException if a city id is not numeric.
                mCityId = Integer.parseInt(city.getId());
            }
        }
        if (mCityId == -1) {
            Toast.makeText(this, R.string.toast_dealersearch_not_found, Toast.LENGTH_LONG).show();
        } else {
            Log.debug(TAG, "cityId = " + mCityId);
            // The dealer list arrives as SERVICE_DEALERSEARCH and is drawn by the handler.
            BaoJunAppHttpService.dealerSearch(mHandler, mCityId);
        }
    }

    /**
     * 在overlay上标出Poi的位置
     */
    private void updatePoiOverlay(ArrayList<MKPoiInfo> result) {
        // A new overlay is added on every call; earlier ones are not removed here.
        DealerPoiOverlay dealerPoiOverlay = new DealerPoiOverlay(this, mMapView);
        dealerPoiOverlay.setData(result);
        mMapView.getOverlays().add(dealerPoiOverlay);
        mMapView.refresh();
        // 移动到第一个Poi的位置
        if (!mPoiList.isEmpty()) {
            mMapView.getController().animateTo(mPoiList.get(0).pt);
        }
    }

    private void updatePopupViewContent(Dealer dealer) {
        mDealerNameTv.setText(dealer.getCompany());
        mDealerAddrTv.setText("地址：" + dealer.getAddress());
        // The tags carry what each button needs: the call button reads a phone string, the map
        // button reads a GeoPoint destination.
        mCallBtn.setTag(dealer.getTel());
        mTestDriveBtn.setTag(null);
        // Converted to microdegrees like mMyPoint, e.g. longitude 109.4 becomes 109400000.
        mMapBtn.setTag(new GeoPoint((int) (dealer.getLatitude() * 1E6), (int) (dealer.getLongitude() * 1E6)));
        mPopupRl.setVisibility(View.VISIBLE);
    }

    private void updatePopupViewContent(MKPoiInfo poiInfo) {
        mDealerNameTv.setText(poiInfo.name);
        mDealerAddrTv.setText("地址：" + poiInfo.address);
        mCallBtn.setTag(poiInfo.phoneNum);
        mTestDriveBtn.setTag(null);
        // The POI already carries a GeoPoint, so it is used directly.
        mMapBtn.setTag(poiInfo.pt);
        mPopupRl.setVisibility(View.VISIBLE);
    }

    private class OnPopupItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ibtn_dealer_call:
                Log.debug(TAG, "btn_dealer_call:" + v.getTag());

                // call dealer's phone number
                Utils.callHotLine(DealerLocateSearchActivity.this, mDealerNameTv.getText().toString(),
                        (String) v.getTag());

                // event tracker
                EasyTracker.getInstance(DealerLocateSearchActivity.this).send(MapBuilder.createEvent("android_按钮点击",
                        "拨打电话", // Event action (required)
                        null, // Event label
                        null) // Event value
                        .build());
                break;

            case R.id.ibtn_dealer_map:
                Log.debug(TAG, "btn_dealer_map");

                // set search point
                MKPlanNode start = new MKPlanNode();
                MKPlanNode end = new MKPlanNode();
                // Start is the current fix and end is the tag set when the popup was filled; the
                // route arrives in onGetDrivingRouteResult.
                start.pt = mMyPoint;
                end.pt = (GeoPoint) v.getTag();

                // drive by start point and end point
                mMKSearch.drivingSearch(null, start, null, end);

                // event tracker
                EasyTracker.getInstance(DealerLocateSearchActivity.this).send(MapBuilder.createEvent("android_按钮点击",
                        "地图导航", // Event action (required)
                        null, // Event label
                        null) // Event value
                        .build());
                break;

            case R.id.ibtn_dealer_testdrive:
                Log.debug(TAG, "btn_dealer_testdrive");
                // Opens the booking screen without passing which dealer was tapped.
                startActivity(new Intent(DealerLocateSearchActivity.this, OrderActivity.class));

                // event tracker
                EasyTracker.getInstance(DealerLocateSearchActivity.this).send(MapBuilder.createEvent("android_按钮点击",
                        "预约试驾", // Event action (required)
                        null, // Event label
                        null) // Event value
                        .build());
                break;

            default:
                break;
            }
        }
    }

    private class DealerLocateSearchListener implements MKSearchListener {

        @Override
        public void onGetAddrResult(MKAddrInfo result, int iError) {
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult result, int iError) {
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
            // 起点或终点有歧义时不做处理
            if (error == 4) {
                return;
            }
            // Any other nonzero code or a missing result ends with the not-found toast.
            if (error != 0 || res == null) {
                Toast.makeText(DealerLocateSearchActivity.this, R.string.toast_dealersearch_not_found,
                        Toast.LENGTH_LONG).show();
                return;
            }

            // Removes the previous route before drawing the new one, so routes do not pile up.
            mMapView.getOverlays().remove(mRouteOverlay);
            mRouteOverlay = new RouteOverlay(DealerLocateSearchActivity.this, mMapView);
            // 此处仅展示一个方案
            mRouteOverlay.setData(res.getPlan(0).getRoute(0));
            // 显示到地图上
            mMapView.getOverlays().add(mRouteOverlay);
            mMapView.refresh();

            // 使用zoomToSpan()缩放地图，使路线能完全显示在地图上
            mMapView.getController().zoomToSpan(mRouteOverlay.getLatSpanE6(), mRouteOverlay.getLonSpanE6());
            // 移动到导航起点
            mMapView.getController().animateTo(res.getStart().pt);

            res.getPlan(0).getRoute(0);
        }

        @Override
        public void onGetPoiDetailSearchResult(int type, int iError) {
        }

        @Override
        public void onGetPoiResult(MKPoiResult res, int type, int error) {
            Log.debug(TAG, "onGetPoiResult");
            // 错误号可参考MKEvent中的定义
            if (error != 0 || res == null) {
                Toast.makeText(DealerLocateSearchActivity.this, R.string.toast_dealersearch_not_found,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // 找到地点, 在地图上画点
            if (res.getCurrentNumPois() > 0) {
                // Replaces mPoiList, which onTap and updatePoiOverlay read.
                mPoiList = res.getAllPoi();
                updatePoiOverlay(mPoiList);
            } else if (res.getCityListNum() > 0) {
                // 当在设置的城市中未找到结果，但在其他城市中找到结果时，提示这些城市
                String strInfo = "在";
                for (int i = 0; i < res.getCityListNum(); i++) {
                    strInfo += res.getCityListInfo(i).city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                Toast.makeText(DealerLocateSearchActivity.this, strInfo, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult res, int error) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
        }
    }

    private class DealerPoiOverlay extends PoiOverlay {

        public DealerPoiOverlay(Activity act, MapView mapView) {
            super(act, mapView);
        }

        @Override
        protected boolean onTap(int position) {
            Log.debug(TAG, "onTap " + position + " poi");
            // 弹出框
            showPopupWindow(mPoiList.get(position).pt, position);
            return true;
        }
    }

    private class GpsDialogOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dealer path: uses the cached list when present, otherwise fetches it and resumes in
            // the SERVICE_GETDEALERLIST case.
            mIsDealer = true;
            if (mPrefDealerListResult == null) {
                BaoJunAppHttpService.getDealerList(DealerLocateSearchActivity.this, mHandler);
            } else {
                getDealerList(mProvince, mPrefDealerListResult);
            }
        }
    }

    private static class DealerLocateSearchHandler extends Handler {

        /**
         * Soft reference, so a pending HTTP reply does not by itself keep the activity reachable.
         */
        private SoftReference<DealerLocateSearchActivity> mRef;

        public DealerLocateSearchHandler(DealerLocateSearchActivity act) {
            mRef = new SoftReference<DealerLocateSearchActivity>(act);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            DealerLocateSearchActivity act = mRef.get();
            // the activity may already be gone when the response arrives
            if (act == null) {
                return;
            }

            switch (msg.what) {
            case HttpConstant.REQUEST_FAILURE:
                Toast.makeText(act, R.string.toast_dealersearch_not_found, Toast.LENGTH_LONG).show();
                break;

            case HttpConstant.SERVICE_GETDEALERLIST:
                // get pref result
                act.mPrefDealerListResult = act.mPref.getString("dealerlist_baojunpro", "");
                // get province id
                act.getDealerList(act.mProvince, act.mPrefDealerListResult);
                break;

            case HttpConstant.SERVICE_CITY:
                // Unchecked cast; the bundle key has to hold an ArrayList of City.
                ArrayList<City> cityList = (ArrayList<City>) msg.getData().getSerializable("citylist");
                act.getCityId(cityList);
                break;

            case HttpConstant.SERVICE_DEALERSEARCH:
                act.mDealerList = (ArrayList<Dealer>) msg.getData().getSerializable("dealer_list");

                // 将获取的经销商列表转换成poi列表
                act.mPoiList = DealerUtils.convertDealerListToPoiList(act.mDealerList);
                // Taps on these markers then index both mPoiList and, since mIsDealer is true,
                // mDealerList.
                act.updatePoiOverlay(act.mPoiList);
                break;

            case HttpConstant.RESPONSE_ERROR:
                Toast.makeText(act, R.string.toast_dealersearch_not_found, Toast.LENGTH_LONG).show();
                break;

            default:
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with activityStop in onStop for screen tracking.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
