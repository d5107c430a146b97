/*
 * Shows service providers on a Baidu map around the user, fed by one of three sources chosen from
 * the launching intent: a string array of keys searched near the user's position, a provider key
 * whose xls asset yields keys searched within the saved city, or the dealer list fetched through
 * BaoJunAppHttpService. Keyword searches run one at a time: the first usable location fix calls
 * searchNextKey, each onGetPoiResult advances mSearchIndex and requests the next key, and once
 * every key is done setPoiResult draws the gathered mPoiResultList. The dealer path chains handler
 * messages from cached dealer list to province id, city list, city id and dealer search, then
 * converts dealers to POIs for the overlay. Tapping a POI opens a popup whose map button asks
 * MKSearch for a driving route from the current position, which the search listener draws.
 */
package cn.velnotra.baojun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnotra.baojun.app.BaojunApplication;
import cn.velnotra.baojun.converter.DealerUtils;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.City;
import cn.velnotra.baojun.model.Dealer;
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

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class ServiceProviderSearchActivity extends BaseActivity {
	
	/**
	 * Passed as the location scan span, so the client reports a fix about every 60,000 ms, not
	 * just once.
	 */
	private static final int LOCATE_PERIOD = 60 * 1000;
	/**
	 * Radius for poiSearchNearBy, so it only applies to the intent-array path; in-city searches
	 * ignore it.
	 */
	private static final int SEARCH_DISTANCE = 10000;
	private static final int MAP_ZOOM = 16;
	
	private static final String TAG = "AutorepairSearchActivity";

	private BaojunApplication mApp;
	
	private BaojunMapView mMapView = null;
	private MapController mMapController = null;
	private ImageButton mMapBtn;
	private ImageButton mCallBtn;
	private ImageButton mTestDriveBtn;
	private LocationClient mLocClient;
	private LocationData mLocData;
	private MyLocationOverlay mLocationOverlay;
	private RouteOverlay mRouteOverlay;
	private GeoPoint mMyPoint;
	
	private MKSearch mMKSearch;
	
	/**
	 * Collects results across all keys; PoiSearchOverlay.onTap indexes into this list, so it must
	 * hold the same items in the same order as the overlay's data.
	 */
	private ArrayList<MKPoiInfo> mPoiResultList = new ArrayList<MKPoiInfo>();
	
	private PopupOverlay mPopup;
    private View mPopupView;
    private TextView mDealerNameTv;
    private TextView mDealerAddrTv;
	
	/**
	 * Stays null on the dealer path or when the xls read fails, which keeps onReceiveLocation from
	 * starting any keyword search.
	 */
	private String[] mSearchKeyArray;
	/**
	 * Counts finished searches, failed ones included; searchNextKey stops the chain once it
	 * reaches the key count.
	 */
	private int mSearchIndex = 0;
	private int mResultCount = 0;
	/**
	 * True selects nearby search around mMyPoint; false selects in-city search on mCity.
	 */
	private boolean mSearchArrayTag = false;
	private boolean mIsFirstLoc = true;

	/**
	 * Receives HTTP service replies on the main thread and steps the dealer lookup chain.
	 */
	private ServiceProviderSearchHandler mHandler = new ServiceProviderSearchHandler(this);
    
	private SharedPreferences mPref;
    private String mProvince;
    private int mProId;
    private String mCity;
    private int mCityId;
    
    /**
     * Cached dealer list read from preferences; null means it must be fetched before the province
     * can be resolved.
     */
    private String mPrefDealerListResult;
    private ArrayList<Dealer> mDealerList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceprovidersearch);
		setTitle(R.string.peripheralservices_title);
		
		mApp = (BaojunApplication) getApplication();
		
		// Province and city come from saved preferences and drive both the xls row filter and the
		// dealer city lookup.
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mProvince = mPref.getString("province", "");
		mCity = mPref.getString("city", "");
		mPrefDealerListResult = mPref.getString("dealerlist_baojunpro", null);
		
		// -1 marks "not resolved"; getDealerList and getCityId test for it to decide whether to
		// stop with a toast.
		mProId = -1;
		mCityId = -1;
		
		Intent intent = getIntent();
		if(intent.hasExtra("serviceprovider_array")){
			mSearchArrayTag = true;
			mSearchKeyArray = intent.getStringArrayExtra("serviceprovider_array");
		}else if(intent.hasExtra("serviceprovider")) {
			// A provider key searches the user's city for the keys its xls asset lists there.
			readExcel(intent.getStringExtra("serviceprovider"));
		}else {
			// Without a cache the list is fetched first, and the handler's SERVICE_GETDEALERLIST
			// case resumes with getDealerList.
			if(mPrefDealerListResult == null) {
				BaoJunAppHttpService.getDealerList(this, mHandler);
			}else {
				getDealerList(mProvince, mPrefDealerListResult);
			}
		}
		
		// initLocate comes last because it adds its overlay to the map built by initMapView, and
		// its first fix may start a search through mMKSearch.
		initMKSearch();
		initMapView();
		initPopupView();
		initLocate();
	}

	@Override
	protected void onPause() {
		// Forwards lifecycle to the map view so it pauses and resumes its own rendering with the
		// activity.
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
		// Stopping the client ends periodic callbacks that would otherwise touch the destroyed
		// map.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.destroy();
		super.onDestroy();
	}
	
	private void readExcel(String source) {
		try {
			ArrayList<String> strList = new ArrayList<String>();
			
			InputStream is;
			Workbook rwb;
			// Only this exact key reads autorepair.xls; any other value reads 4sstore.xls.
			if(source.equals("serviceprovider_autorepair")) {
				is = getAssets().open("autorepair.xls");
				rwb = Workbook.getWorkbook(is);
			}else {
				is = getAssets().open("4sstore.xls");
				rwb = Workbook.getWorkbook(is);
			}
			
			Sheet sheet = rwb.getSheet(0);
			int rowCount = sheet.getRows();
			// Column 0 holds a city name and column 1 a search key; only rows whose city equals
			// mCity exactly contribute keys, in sheet order.
			for(int i=0; i<rowCount; i++) {
				Cell city = sheet.getCell(0, i);
				if(mCity.equals(city.getContents())){
					Cell strCell = sheet.getCell(1, i);
					strList.add(strCell.getContents());
				}
			}
			
			int length = strList.size();
			// Caps the chain at ten searches, e.g. fourteen matching rows keep only the first ten.
			if(length > 10){
				length = 10;
			}
			mSearchKeyArray = new String[length];
			for(int i=0; i<length; i++) {
				mSearchKeyArray[i] = strList.get(i);
			}
			Log.debug(TAG, "mAutorepairArray = " + Arrays.toString(mSearchKeyArray));

		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	private void initMKSearch() {
		mMKSearch = new MKSearch();
        // One listener receives both the POI results that drive the key chain and the driving
        // route results from the popup's map button.
        mMKSearch.init(mApp.mBMapManager, new AutorepairSearchListener());
	}
	
	private void initMapView() {
		mMapView = (BaojunMapView) findViewById(R.id.mv_autorepairsearch);
		mMapController = mMapView.getController();
        mMapView.getController().setZoom(MAP_ZOOM);
        mMapView.getController().enableClick(true);
        mMapView.setBuiltInZoomControls(true);
        
		// Registered on the map so PoiSearchOverlay.onTap can show the dealer popup.
		mPopup = new PopupOverlay (mMapView, null);
		mMapView.setPopupOverlay(mPopup);
	}
	
	private void initPopupView() {
		mPopupView = getLayoutInflater().inflate(R.layout.view_dealersearch_popup, null);
		mDealerNameTv = (TextView) mPopupView.findViewById(R.id.tv_dealer_name);
		mDealerAddrTv = (TextView) mPopupView.findViewById(R.id.tv_dealer_addr);
		
		mCallBtn = (ImageButton) mPopupView.findViewById(R.id.ibtn_dealer_call);
		mMapBtn = (ImageButton) mPopupView.findViewById(R.id.ibtn_dealer_map);
		mMapBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the MKPoiInfo stored by updatePopupViewContent when the popup was
				// last shown.
				MKPoiInfo info = (MKPoiInfo) v.getTag();
				
				MKPlanNode fromNode = new MKPlanNode();
				MKPlanNode toNode = new MKPlanNode();

				fromNode.pt = mMyPoint;
				toNode.pt = info.pt;

				// Route runs from the latest fix to the tapped POI; the result arrives in
				// onGetDrivingRouteResult.
				mMKSearch.drivingSearch(null, fromNode, null, toNode);
				
				EasyTracker easyTracker = EasyTracker.getInstance(ServiceProviderSearchActivity.this);
				easyTracker.send(MapBuilder.createEvent("android_按钮点击", "地图导航", null, null).build());
			}
		});
		mTestDriveBtn = (ImageButton) mPopupView.findViewById(R.id.ibtn_dealer_testdrive);
		
		// The popup layout is shared with dealer search; call and test-drive buttons are hidden
		// here.
		mCallBtn.setVisibility(View.GONE);
		mTestDriveBtn.setVisibility(View.GONE);
	}
	
	private void initLocate() {
		mLocClient = new LocationClient(this);
		mLocData = new LocationData();
		mLocClient.registerLocationListener(new AutorepairLocateListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll gives latitude and longitude, which onReceiveLocation converts to a GeoPoint.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(LOCATE_PERIOD);
        mLocClient.setLocOption(option);
        mLocClient.start();
        
		mLocationOverlay = new MyLocationOverlay(mMapView);
		// The overlay keeps showing mLocData, which the location listener updates in place before
		// each refresh.
		mLocationOverlay.setData(mLocData);
		mMapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();
		mMapView.refresh();
	}
	
	private void updatePopupViewContent(MKPoiInfo info) {
		mDealerNameTv.setText(info.name);
		mDealerAddrTv.setText("地址：" + info.address);
		mMapBtn.setTag(info);
	}

	/**
	 * The end test uses mSearchIndex while the key comes from the argument; callers pass
	 * mSearchIndex or 0 while it is still 0, so they agree. With three keys it searches 0, 1, 2
	 * and after the third result calls setPoiResult; an empty array goes straight there.
	 */
	private void searchNextKey(int searchIndex) {
		if(mSearchIndex >= mSearchKeyArray.length){
			setPoiResult();
		}else {
			Log.debug(TAG, "searchIndex = " + searchIndex);
			if(mSearchArrayTag) {
				mMKSearch.poiSearchNearBy(mSearchKeyArray[searchIndex], mMyPoint, SEARCH_DISTANCE);
			}else {
				mMKSearch.poiSearchInCity(mCity, mSearchKeyArray[searchIndex]);
			}
		}
	}
	
	private class AutorepairLocateListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.debug(TAG, "onReceiveLocation");
			if (location == null) {
				return;
			}
			
			Log.debug(TAG, "latitude = " + location.getLatitude());
			Log.debug(TAG, "longitude = " + location.getLongitude());
			
			mLocData.latitude = location.getLatitude();
			mLocData.longitude = location.getLongitude();
			mLocData.accuracy = 10000;
			mLocData.direction = location.getDerect();
			mLocationOverlay.setData(mLocData);
			mMapView.refresh();
			
			// GeoPoint takes microdegrees, e.g. latitude 22.8 becomes 22800000, truncated by the
			// int cast.
			mMyPoint = new GeoPoint((int) (mLocData.latitude * 1e6), (int) (mLocData.longitude * 1e6));
			
			// The nearby search needs mMyPoint as its centre, so its key chain waits for the first
			// report with a fix (latitude Double.MIN_VALUE means none); the in-city chain starts on
			// the first report. Later periodic fixes just move the marker.
			if(mIsFirstLoc && (!mSearchArrayTag || Double.MIN_VALUE != location.getLatitude())) {
				mIsFirstLoc = false;
				
				if(mSearchKeyArray != null) {
					Log.debug(TAG, "search " + mSearchIndex);
					searchNextKey(0);
				}
				
			}
			return;
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}

	}
	
	private class AutorepairSearchListener implements MKSearchListener {
		
		@Override
		public void onGetAddrResult(MKAddrInfo info, int errorCode) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			// Error 4 returns silently without the not-found toast given for other failures.
			if (error == 4) {
				return;
			}
			if (error != 0 || res == null) {
				Toast.makeText(ServiceProviderSearchActivity.this, R.string.toast_dealersearch_not_found, Toast.LENGTH_LONG).show();
				return;
			}

			// Drops the previous route so only the latest requested route is drawn.
			mMapView.getOverlays().remove(mRouteOverlay);

			mRouteOverlay = new RouteOverlay(ServiceProviderSearchActivity.this, mMapView);
			// Only the first route of the first plan is drawn; the map then zooms to the route's
			// span and centres on its start.
			mRouteOverlay.setData(res.getPlan(0).getRoute(0));
			mMapView.getOverlays().add(mRouteOverlay);
			mMapView.refresh();
			mMapView.getController().zoomToSpan(mRouteOverlay.getLatSpanE6(), mRouteOverlay.getLonSpanE6());
			mMapView.getController().animateTo(res.getStart().pt);
			res.getPlan(0).getRoute(0);
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
			Log.debug(TAG, "onGetPoiResult");
			// Incrementing before the error check makes a failed key still advance the chain
			// instead of stalling it.
			mSearchIndex++;
			if (error != 0 || result == null) {
				searchNextKey(mSearchIndex);
				return;
			}
			
			if (result.getCurrentNumPois() > 0) {
				// mResultCount sums every batch, e.g. batches of 4 and 6 give the "10" shown in
				// setPoiResult's toast.
				mResultCount += result.getAllPoi().size();
				mPoiResultList.addAll(result.getAllPoi());
			}
			// A key found only in other cities moves on too.
			searchNextKey(mSearchIndex);
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		}

	}

	private class PoiSearchOverlay extends PoiOverlay {		
		public PoiSearchOverlay(Activity activity, MapView mapView) {
			super(activity, mapView);
		}

		@Override
		protected boolean onTap(int i) {
			// i is the tapped item's index in the overlay data, which is mPoiResultList on both
			// paths that build this overlay.
			updatePopupViewContent(mPoiResultList.get(i));
			mPopup.showPopup(mPopupView, mPoiResultList.get(i).pt, 8);
			
			// Returning true consumes the tap so it does not reach other overlays.
			return true;
		}
	}
	
	private void setPoiResult() {
		Log.debug(TAG, "setPoiResult");
		// Runs once per completed key chain and adds a new overlay holding every collected POI.
		PoiOverlay poiOverlay = new PoiSearchOverlay(ServiceProviderSearchActivity.this, mMapView);
		poiOverlay.setData(mPoiResultList);
		mMapView.getOverlays().add(poiOverlay);
		mMapView.refresh();
		
		// With no results the map centres on the user's own position instead of a POI.
		if(mPoiResultList.size() == 0){
			Toast.makeText(ServiceProviderSearchActivity.this, R.string.toast_dealersearch_not_found, Toast.LENGTH_LONG).show();
			mMapController.animateTo(mMyPoint);
		} else{
			mMapController.animateTo(mPoiResultList.get(0).pt);
			String text = "共找到 " + mResultCount + " 个结果";
			Toast.makeText(ServiceProviderSearchActivity.this, text , Toast.LENGTH_LONG).show();
		}
		
		return;
		
	}

	private void getDealerList(String proName, String prefDealerListResult) {
		// The province id comes from parsing the cached list string; -1 ends the chain with a
		// toast.
		mProId = DealerUtils.getDealerProvinceId(proName, prefDealerListResult);
		if(mProId == -1) {
			Toast.makeText(ServiceProviderSearchActivity.this, R.string.toast_dealersearch_not_found, Toast.LENGTH_LONG).show();
		}else {
			Log.debug(TAG, "proId = " + mProId);
			// The city list for this province arrives as a SERVICE_CITY message handled by
			// getCityId.
			BaoJunAppHttpService.getCity(this, mHandler, ""+mProId);
		}
	}
	
	private void getCityId(ArrayList<City> cityList) {
		for(City city : cityList) {
			// Matches when the server's name contains the saved city; if several match, the last
			// one in the list wins.
			if(city.getName().contains(mCity)) {
				mCityId = Integer.parseInt(city.getId());
			}
		}
		
		if(mCityId == -1) {
			Toast.makeText(ServiceProviderSearchActivity.this, R.string.toast_dealersearch_not_found, Toast.LENGTH_LONG).show();
		}else {
			Log.debug(TAG, "cityId = " + mCityId);
			// Dealers for the city arrive as SERVICE_DEALERSEARCH, which converts them into
			// mPoiResultList.
			BaoJunAppHttpService.dealerSearch(mHandler, mCityId);
		}
	}
	
	private void updatePoiOverlay(ArrayList<MKPoiInfo> poiList) {
		PoiOverlay poiOverlay = new PoiSearchOverlay(ServiceProviderSearchActivity.this, mMapView);
		poiOverlay.setData(poiList);
		mMapView.getOverlays().add(poiOverlay);
		mMapView.refresh();
		
		// The handler passes mPoiResultList as poiList, so centring on its first item centres on
		// the first dealer shown.
		if(!mPoiResultList.isEmpty()) {
			mMapView.getController().animateTo(mPoiResultList.get(0).pt);
		}
	}
	
	private static class ServiceProviderSearchHandler extends Handler {

		/**
		 * A soft reference lets the activity be reclaimed even while requests are pending;
		 * handleMessage then does nothing.
		 */
		private SoftReference<ServiceProviderSearchActivity> mRef;

		public ServiceProviderSearchHandler(ServiceProviderSearchActivity activity) {
			mRef = new SoftReference<ServiceProviderSearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ServiceProviderSearchActivity activity = mRef.get();
			// the activity may already be gone when the response arrives
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case HttpConstant.REQUEST_FAILURE:
					Toast.makeText(activity, R.string.toast_dealersearch_not_found, Toast.LENGTH_LONG).show();
					return;
				case HttpConstant.SERVICE_CITY:
					ArrayList<City> cityList = (ArrayList<City>) msg.getData().getSerializable("citylist");
					activity.getCityId(cityList);
					return;
				case HttpConstant.RESPONSE_ERROR:
					Toast.makeText(activity, R.string.toast_dealersearch_not_found, Toast.LENGTH_LONG).show();
					return;
				case HttpConstant.SERVICE_DEALERSEARCH:
					activity.mDealerList = (ArrayList<Dealer>) msg.getData().getSerializable("dealer_list");
		    		// Replacing mPoiResultList keeps onTap's indices aligned with the dealer
		    		// overlay built next.
		    		activity.mPoiResultList = DealerUtils.convertDealerListToPoiList(activity.mDealerList);
					activity.updatePoiOverlay(activity.mPoiResultList);
					return;
				case HttpConstant.SERVICE_GETDEALERLIST:
					// Reads the cached list again now that the fetch started in onCreate has
					// completed.
					activity.mPrefDealerListResult = activity.mPref.getString("dealerlist_baojunpro", null);
					activity.getDealerList(activity.mProvince, activity.mPrefDealerListResult);
				default:
					return;
			}
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Starts the analytics session for this screen, paired with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
