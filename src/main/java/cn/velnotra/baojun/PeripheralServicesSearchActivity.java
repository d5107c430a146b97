/*
 * Shows a map of nearby places that match a search keyword taken from the launching intent, and
 * draws a driving route to a place the user picks. The location client delivers a fix on a fixed
 * period. Each fix updates the my-location overlay, stores the current point and runs a nearby
 * keyword search. The search listener turns the results into tappable markers whose list is kept
 * in a field; a tap fills and shows a popup, and the popup's map button starts a driving search
 * from the stored point, whose result is drawn as a route overlay. Map, search, popup and location
 * setup must run in the order onCreate uses.
 */
package cn.velnotra.baojun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnotra.baojun.app.BaojunApplication;
import cn.velnotra.baojun.utils.Log;
import cn.velnotra.baojun.widget.BaojunMapView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.PopupOverlay;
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

import java.util.ArrayList;

public class PeripheralServicesSearchActivity extends BaseActivity {

    
    private static final String TAG = "PeripheralServicesActivity";
    private static final int MAP_ZOOM = 16;

    private BaojunMapView mMapView;
    private MapController mMapController;
    private BaojunApplication mApp;
    private MKSearch mMKSearch;

    private TextView mDealerNameTv, mDealerAddrTv;
    
    private ImageButton mCallBtn, mTestDriveBtn, mMapBtn;
    
    private PopupOverlay mPopup;
    private View mPopupView;
    
    /**
     * Keyword read from the intent extra and passed unchanged to every nearby search; a missing
     * extra leaves it null.
     */
    private String mSearchKey;
    /**
     * Single instance updated in place on each fix and handed back to the location overlay.
     */
    private LocationData mLocData;
    private MyLocationOverlay mPeripheralServicesLocationOverlay;
    private LocationClient mLocClient;
    /**
     * Created with the field, so it already exists when initLocate registers it.
     */
    private PeripheralServicesListener mPeripheralServicesListener = new PeripheralServicesListener();
    /**
     * Radius handed to poiSearchNearBy around the current point.
     */
    private static final int SEARCH_DISTANCE = 10000;
    /**
     * Scan span for the location client in milliseconds, so a new fix, and with it a new search,
     * arrives about once a minute.
     */
    private static final int LOCATE_PERIOD = 60000;
    /**
     * Current position in microdegrees; null until the first fix, and used both as the search
     * centre and as the route start.
     */
    private GeoPoint mMyPoint;
    /**
     * Same list given to the marker overlay, so a marker's tap index selects its entry here.
     */
    private ArrayList<MKPoiInfo> mPoiInfoList;
    /**
     * Kept so the next search result can remove the old markers before adding new ones.
     */
    private PoiSearchOverlay mPoiOverlay;
    
    /**
     * Kept so a new driving result can remove the previous route first.
     */
    private RouteOverlay mRouteOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peripheralservices);
        setTitle(R.string.peripheralservices_title);
        mApp = (BaojunApplication) getApplication();
        mSearchKey = getIntent().getStringExtra("peripheralservices_search");
        // Search must exist before initLocate starts fixes, since each fix calls mMKSearch; the
        // map view must exist before the popup and location overlay are built on it.
        initMKSearch();
        initMapView();
        initPopupView();
        initLocate();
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
        // Stopping location first means no later fix reaches the listener, which refreshes the map
        // view destroyed next.
        if (mLocClient != null)
            mLocClient.stop();
        mMapView.destroy();
        super.onDestroy();
    }
    
    private void initMKSearch() {
        mMKSearch = new MKSearch();
        mMKSearch.init(mApp.mBMapManager, new PeripheralServicesSearchListener());
    }

    private void initMapView() {
        mMapView = (BaojunMapView) findViewById(R.id.mv_peripheralservices);
        mMapController = mMapView.getController();
        mMapView.getController().setZoom((float) MAP_ZOOM);
        mMapView.getController().enableClick(true);
        mMapView.setBuiltInZoomControls(true);
        // One popup shared by every marker tap, with mPopupView as its content.
        mPopup = new PopupOverlay(mMapView, null);
    }

    private void initPopupView() {
        mPopupView = getLayoutInflater().inflate(R.layout.view_dealersearch_popup, null);
        mDealerNameTv = (TextView) mPopupView.findViewById(R.id.tv_dealer_name);
        mDealerAddrTv = (TextView) mPopupView.findViewById(R.id.tv_dealer_addr);
        mCallBtn = (ImageButton) mPopupView.findViewById(R.id.ibtn_dealer_call);
        mMapBtn = (ImageButton) mPopupView.findViewById(R.id.ibtn_dealer_map);
        // The clicked button carries the tapped place as its tag, set in updatePopupViewContent;
        // the route runs from the last stored fix to that place, and its result arrives in
        // onGetDrivingRouteResult.
        mMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MKPoiInfo poiInfo = (MKPoiInfo) v.getTag();
                MKPlanNode start = new MKPlanNode();
                MKPlanNode end = new MKPlanNode();
                start.pt = mMyPoint;
                end.pt = poiInfo.pt;
                mMKSearch.drivingSearch(null, start, null, end);
                // Each click also sends an analytics event, whatever the search outcome.
                EasyTracker easyTracker = EasyTracker.getInstance(PeripheralServicesSearchActivity.this);
                easyTracker.send(MapBuilder.createEvent(
                        "android_按钮点击", "地图导航", null, null).build());
            }
        });
        mTestDriveBtn = (ImageButton) mPopupView.findViewById(R.id.ibtn_dealer_testdrive);
        // Only the name, address and map button of the shared popup layout are used here.
        mCallBtn.setVisibility(View.GONE);
        mTestDriveBtn.setVisibility(View.GONE);
    }
    
    /**
     * Fills the popup for one place and tags the map button with it, so a later click routes to
     * the place shown last.
     */
    private void updatePopupViewContent(MKPoiInfo poiInfo) {
        mDealerNameTv.setText(poiInfo.name);
        mDealerAddrTv.setText("地址：" + poiInfo.address);
        mMapBtn.setTag(poiInfo);
    }

    private void initLocate() {
        mLocClient = new LocationClient(this);
        mLocData = new LocationData();
        mLocClient.registerLocationListener(mPeripheralServicesListener);
        // Asks for GPS and a repeat interval of LOCATE_PERIOD; start() then begins delivering
        // fixes to PeripheralServicesListener.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(LOCATE_PERIOD);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // The overlay shares mLocData, so later fixes only need setData and refresh to move it.
        mPeripheralServicesLocationOverlay = new MyLocationOverlay(mMapView);
        mPeripheralServicesLocationOverlay.setData(mLocData);
        mMapView.getOverlays().add(mPeripheralServicesLocationOverlay);
        mPeripheralServicesLocationOverlay.enableCompass();
        mMapView.refresh();
    }

    private class PeripheralServicesListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.debug(TAG, "onReceiveLocation");
            // A null fix is skipped, so nothing is searched until a real fix arrives.
            if (location != null) {
                Log.debug(TAG, "latitude = " + location.getLatitude());
                Log.debug(TAG, "longitude = " + location.getLongitude());
                mLocData.latitude = location.getLatitude();
                mLocData.longitude = location.getLongitude();
                // Accuracy is a fixed value, not read from the fix.
                mLocData.accuracy = 10000;
                mLocData.direction = location.getDerect();

                mPeripheralServicesLocationOverlay.setData(mLocData);
                mMapView.refresh();

                Log.debug(TAG, "search " + mSearchKey);
                // Degrees are scaled to integer microdegrees; for example, latitude 39.915 gives
                // 39915000, and the cast truncates rather than rounds.
                mMyPoint = new GeoPoint((int)(mLocData.latitude*1e6), (int)(mLocData.longitude*1e6));
                // Runs on every fix, so the markers are rebuilt once per scan span; the result
                // comes back in onGetPoiResult.
                mMKSearch.poiSearchNearBy(mSearchKey, mMyPoint, SEARCH_DISTANCE);
            }
        }

        @Override
        public void onReceivePoi(BDLocation poi) {
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so the tracker sees the visible period.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
    
    private class PoiSearchOverlay extends PoiOverlay {

        public PoiSearchOverlay(Activity activity, MapView mapView) {
            super(activity, mapView);
        }

        /**
         * Index i is the marker's position in the data set, which matches mPoiInfoList; returning
         * true marks the tap as handled.
         */
        @Override
        protected boolean onTap(int i) {
            updatePopupViewContent(mPoiInfoList.get(i));
            mPopup.showPopup(mPopupView, mPoiInfoList.get(i).pt, 8);
            return true;
        }
    }

    private class PeripheralServicesSearchListener implements MKSearchListener {

        @Override
        public void onGetAddrResult(MKAddrInfo result, int iError) {
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult result, int iError) {
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
            // error code 4 is ignored without any feedback
            if (iError == 4) {
                return;
            }
            // Replaces any earlier route, so only the latest one is drawn, and shows just the
            // first route of the first plan.
            if (iError == 0 && result != null) {
                mMapView.getOverlays().remove(mRouteOverlay);
                mRouteOverlay = new RouteOverlay(PeripheralServicesSearchActivity.this, mMapView);
                // 此处仅展示一个方案作为示例
                mRouteOverlay.setData(result.getPlan(0).getRoute(0));

                mMapView.getOverlays().add(mRouteOverlay);
                // 刷新地图使路线生效
                mMapView.refresh();

                // 使用zoomToSpan()绽放地图，使路线完全显示在地图视野范围内
                mMapView.getController().zoomToSpan(mRouteOverlay.getLatSpanE6(), mRouteOverlay.getLonSpanE6());
                // 移动地图到起点
                mMapView.getController().animateTo(result.getStart().pt);

                result.getPlan(0).getRoute(0);
            }
            // Any other error, or a null result, shows the not-found toast.
            if (iError != 0 || result == null) {
                Toast.makeText(PeripheralServicesSearchActivity.this, R.string.toast_dealersearch_not_found, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPoiDetailSearchResult(int type, int iError) {
        }

        @Override
        public void onGetPoiResult(MKPoiResult result, int type, int iError) {
            Log.debug(TAG, "onGetPoiResult");
            // There are three outcomes: places found become markers; no places but a city list
            // shows a toast naming those cities; an error or null result shows not-found. A result
            // with neither places nor cities shows nothing.
            if (iError == 0 && result != null) {
                if (result.getCurrentNumPois() > 0) {
                    PoiSearchOverlay poioverlay = new PoiSearchOverlay(
                            PeripheralServicesSearchActivity.this, mMapView);
                    // The list is stored before the overlay is added, so any tap on the new
                    // markers indexes the new list.
                    mPoiInfoList = result.getAllPoi();
                    poioverlay.setData(result.getAllPoi());
                    // Each fix searches again: the markers of the list replaced above go first.
                    mMapView.getOverlays().remove(mPoiOverlay);
                    mPoiOverlay = poioverlay;
                    mMapView.getOverlays().add(poioverlay);
                    mMapView.refresh();
                    // Centres the map on the first place returned.
                    mMapView.getController().animateTo(result.getAllPoi().get(0).pt);
                } else if (result.getCityListNum() > 0) {
                    // Builds a prefix, then each city followed by a comma, then a suffix; two
                    // cities A and B give the prefix, then A,B, and then the suffix.
                    String strInfo = "在";
                    for (int i = 0; i < result.getCityListNum(); i++) {
                        strInfo += result.getCityListInfo(i).city;
                        strInfo += ",";
                    }
                    strInfo += "找到结果";
                    Toast.makeText(PeripheralServicesSearchActivity.this, strInfo, Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                Toast.makeText(PeripheralServicesSearchActivity.this, R.string.toast_dealersearch_not_found, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult result, int type, int iError) {
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
        }
    }
}
