/*
 * Builds the home screen in three steps. It first restores the last weather saved in preferences.
 * It then takes one location fix and reverse-geocodes it, and sends weather and fuel-price
 * requests whose replies arrive through MainHandler. Three quick-start slots turn stored
 * preference indexes into icons and screens. A gated slot needs the owner flag and then passes the
 * stored owner info along; otherwise it opens the verification dialog and resumes in
 * onActivityResult.
 */
package cn.velnotra.baojun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnotra.baojun.adapter.WeatherPagerAdapter;
import cn.velnotra.baojun.app.BaojunApplication;
import cn.velnotra.baojun.converter.MasterInfoConverter;
import cn.velnotra.baojun.converter.WeatherJsonConverter;
import cn.velnotra.baojun.http.BaojunResponseHandler;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.http.HttpUtils;
import cn.velnotra.baojun.http.MainHttpService;
import cn.velnotra.baojun.model.Cnoil;
import cn.velnotra.baojun.model.MasterInfo;
import cn.velnotra.baojun.model.weather.Weather;
import cn.velnotra.baojun.utils.Log;
import cn.velnotra.baojun.utils.Utils;
import cn.velnotra.baojun.widget.CirclePageIndicator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.analytics.tracking.android.EasyTracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：定位所在城市，显示天气和当地油价，以及三个快捷入口。
 * Location → geocoder (service 1, stores prefs city/province) → weather (10) and fuel prices (11).
 */
public class MainActivity extends BaseActivity {
	private static final String TAG = "MainActivity";

	private static final String GEOCODER_URL = HttpUtils.serverUrl("http://api.map.baidu.com/geocoder");

	/**
	 * The BaoJunAppActivity entry each of SettingActivity.QUICK_START_ICONS stands for: 管家, 新闻,
	 * 多媒体, 保养提醒, 油耗记录, 车险查询, 违章查询, 年检提醒, 周边服务, 我的宝骏, 热线, 设置.
	 */
	private static final Class<?>[] QUICK_START_SCREENS = { ButlerActivity.class,
			NewsActivity.class, MultiMediaActivity.class,
			MaintenanceReminderActivity.class, OilConsumptionActivity.class,
			AutoInsuranceInquiryActivity.class, IllegalQueriesActivity.class,
			AnnunalReminderActivity.class, PeripheralServicesHomeActivity.class,
			MineBaojunActivity.class, TelActivity.class, SettingActivity.class, };

	/**
	 * Owner-only entries carry BaoJunAppActivity's register request code (2 to 5); 0 is open to all.
	 */
	private static final int[] QUICK_START_GATES = { 0, 0, 0, 2, 0, 4, 3, 5, 0, 0, 0, 0 };

	private SharedPreferences mPref;
	/**
	 * Created with the activity; every HTTP reply and every follow-up request goes through this
	 * one handler.
	 */
	private MainHandler mHandler = new MainHandler(this);
	/**
	 * Created in initLocate. onDestroy calls stop on it, so initLocate must have run in onCreate.
	 */
	private LocationClient mLocClient;

	private ImageView mWeatherBgIv;
	private ViewPager mWeatherVp;
	private CirclePageIndicator mIndicator;
	private WeatherPagerAdapter mWeatherAdapter;
	private TextView m93Tv, m93PriceTv, m93ChangeTv, m97Tv, m97PriceTv, m97ChangeTv;
	private ImageView m93ChangeIv, m97ChangeIv;
	private ImageView[] mQuickStartIvs = new ImageView[3];
	/**
	 * One index per slot into QUICK_START_SCREENS, QUICK_START_GATES and
	 * SettingActivity.QUICK_START_ICONS. All three arrays must keep the same order, or a stored
	 * index opens a different screen than its icon shows.
	 */
	private int[] mQuickStarts = new int[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTitle(R.string.app_name);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);

		mWeatherBgIv = (ImageView) findViewById(R.id.iv_main_weather_bg);
		mWeatherVp = (ViewPager) findViewById(R.id.vp_main_weather);
		mIndicator = (CirclePageIndicator) findViewById(R.id.cpi_main);
		m93Tv = (TextView) findViewById(R.id.tv_main_93);
		m93PriceTv = (TextView) findViewById(R.id.tv_main_93_price);
		m93ChangeTv = (TextView) findViewById(R.id.tv_main_93_change);
		m93ChangeIv = (ImageView) findViewById(R.id.iv_main_93_change);
		m97Tv = (TextView) findViewById(R.id.tv_main_97);
		m97PriceTv = (TextView) findViewById(R.id.tv_main_97_price);
		m97ChangeTv = (TextView) findViewById(R.id.tv_main_97_change);
		m97ChangeIv = (ImageView) findViewById(R.id.iv_main_97_change);
		mQuickStartIvs[0] = (ImageView) findViewById(R.id.iv_main_quickstart_1);
		mQuickStartIvs[1] = (ImageView) findViewById(R.id.iv_main_quickstart_2);
		mQuickStartIvs[2] = (ImageView) findViewById(R.id.iv_main_quickstart_3);

		// The last weather received is shown until the new one arrives; a cache from an earlier day
		// lacks today's keys and is skipped.
		Weather cached = null;
		// Null on first launch; the pager then starts with no weather and showWeather returns
		// early.
		String json = mPref.getString("weather", null);
		if (json != null) {
			try {
				cached = WeatherJsonConverter.convertJsonToWeather(new JSONObject(json));
			} catch (JSONException e) {
				Log.debug(TAG, "cached weather is out of date");
			}
		}
		// The adapter is built even without a cache so the indicator has a pager to follow; later
		// replies update it in place.
		mWeatherAdapter = new WeatherPagerAdapter(this, cached);
		mWeatherVp.setAdapter(mWeatherAdapter);
		mIndicator.setViewPager(mWeatherVp);
		showWeather(cached);

		// Location starts last, so any reply finds the adapter and views already set up.
		initLocate();
	}

	@Override
	protected int leftButtonVisibility() {
		// Hides BaseActivity's left button but keeps its layout space, because INVISIBLE does not
		// collapse the view.
		return View.INVISIBLE;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SettingActivity may have changed the quick starts meanwhile.
		mQuickStarts[0] = mPref.getInt("one", 6);
		// The defaults 6, 3 and 4 apply until SettingActivity writes these keys, so a fresh
		// install shows 违章查询, 保养提醒 and 油耗记录.
		mQuickStarts[1] = mPref.getInt("two", 3);
		mQuickStarts[2] = mPref.getInt("three", 4);
		for (int i = 0; i < 3; i++) {
			mQuickStartIvs[i].setImageResource(SettingActivity.QUICK_START_ICONS[mQuickStarts[i]]);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop are paired in onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		// The listener already stops the client after the first fix; this also stops it when the
		// screen closes before a fix arrives.
		mLocClient.stop();
		super.onDestroy();
	}

	private void initLocate() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopped on the first callback, so each activity creation takes only one fix.
				mLocClient.stop();
				// Without a fix the client reports Double.MIN_VALUE for both coordinates.
				if (location == null || location.getLatitude() == Double.MIN_VALUE) {
					Toast.makeText(MainActivity.this, R.string.toast_locate_failed, Toast.LENGTH_SHORT).show();
					return;
				}
				Log.debug(TAG, "location = " + location.getLatitude() + "," + location.getLongitude());
				// Sent as "lat,lng"; for example, latitude 22.81 and longitude 108.37 become
				// "22.81,108.37".
				requestGeocoder(location.getLatitude() + "," + location.getLongitude());
			}

			@Override
			public void onReceivePoi(BDLocation poi) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		// Lets GPS be used alongside network positioning.
		option.setOpenGps(true);
		// Asks for coordinates in bd09ll, the Baidu latitude/longitude system, which is what the
		// Baidu geocoder receives.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void requestGeocoder(String location) {
		RequestParams params = new RequestParams();
		params.put(HttpConstant.GEOCODER_LOCATION, location);
		params.put(HttpConstant.GEOCODER_OUTPUT, "json");
		params.put(HttpConstant.GEOCODER_KEY, BaojunApplication.BAIDUMAP_KEY);
		// handleMessage expects the reply as SERVICE_GEOCODER. A failure comes as REQUEST_FAILURE
		// with arg1 set to the service id.
		new AsyncHttpClient().get(GEOCODER_URL, params, new BaojunResponseHandler(this, mHandler, HttpConstant.SERVICE_GEOCODER));
	}

	private void showWeather(Weather weather) {
		// Null when there was no usable cache, in which case the screen is left as it is.
		if (weather == null) {
			return;
		}
		// The adapter rebuilds the pages that were made from the cached weather.
		mWeatherAdapter.updateWeatherList(weather);
		mIndicator.invalidate();
		String today = weather.getTodayWeather().getWeather();
		int bg;
		// The checks run in order, so "雷阵雨" picks thunderstorm before rain and "雨夹雪" picks snow.
		// Only an exact "晴" is sunny; "晴转多云" matches none of the branches and gets the cloudy
		// background.
		if ("晴".equals(today)) {
			bg = R.drawable.bg_weather_sunny;
		} else if (today.contains("雪")) {
			bg = R.drawable.bg_weather_snow;
		} else if (today.contains("雷")) {
			bg = R.drawable.bg_weather_thunderstorm;
		} else if (today.contains("雨")) {
			bg = R.drawable.bg_weather_heavyrain;
		} else if (today.contains("阴") || today.contains("霾")) {
			bg = R.drawable.bg_weather_overcast;
		} else {
			bg = R.drawable.bg_weather_cloudy;
		}
		// LoadingActivity stored the size the background is needed at; decode no larger than that.
		int reqWidth = mPref.getInt("weatherbg_reqwidth", 0);
		int reqHeight = mPref.getInt("weatherbg_reqheight", 0);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), bg, options);
		// Finds the largest power of two that keeps both sides at or above the stored size. For a
		// 1080x1920 image and 480x800, 540x960 passes and 270x480 fails, so the sample size is 2.
		// With no stored size (0) the loop never runs and the image decodes at full size.
		int sampleSize = 1;
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		mWeatherBgIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), bg, options));
	}

	private void showCnoil(Cnoil cnoil) {
		m93Tv.setText(cnoil.getCity() + " 93#");
		// Prices show two decimals; for example, 7.456 appears as "7.46".
		m93PriceTv.setText(String.format("%.2f", cnoil.getB93()));
		m97Tv.setText(cnoil.getCity() + " 97#");
		m97PriceTv.setText(String.format("%.2f", cnoil.getB97()));
		// The change amounts come from prefs, not from cnoil, so they show whatever was last
		// stored under these keys; a key that was never written gives 0 and hides the arrow.
		showChange(mPref.getFloat("cnoil_93_diff", 0), m93ChangeTv, m93ChangeIv);
		showChange(mPref.getFloat("cnoil_97_diff", 0), m97ChangeTv, m97ChangeIv);
	}

	private void showChange(float diff, TextView changeTv, ImageView changeIv) {
		changeTv.setText(String.format("%.2f", Math.abs(diff)));
		// A 0.001 dead band keeps float noise from showing an arrow. For example, 0.0004 shows
		// "0.00" with no arrow, and -0.15 shows "0.15" with the fall icon.
		if (diff > 0.001f) {
			changeIv.setImageResource(R.drawable.icon_01);
			changeIv.setVisibility(View.VISIBLE);
		} else if (diff < -0.001f) {
			changeIv.setImageResource(R.drawable.icon_fall);
			changeIv.setVisibility(View.VISIBLE);
		} else {
			changeIv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 快捷入口：打开图标对应的宝骏应用页面，车主专属的页面先要车主认证。
	 */
	public void onQuickStart(View view) {
		// Maps the tapped view to its slot; any id other than the first two counts as slot index
		// 2.
		int position = mQuickStarts[view.getId() == R.id.iv_main_quickstart_1 ? 0
				: view.getId() == R.id.iv_main_quickstart_2 ? 1 : 2];
		int gate = QUICK_START_GATES[position];
		// A gated entry goes to verification while the owner flag is unset. The gate value is the
		// request code, and onActivityResult maps it back to the entry.
		if (gate != 0 && !mPref.getBoolean("car_master_tag", false)) {
			Utils.showMasterRegisterDialog(this, gate);
			return;
		}
		Intent intent = new Intent(this, QUICK_START_SCREENS[position]);
		// Owner screens get the owner info parsed from prefs. If parsing throws JSONException, the
		// screen still opens without that extra.
		if (gate != 0) {
			try {
				MasterInfo masterInfo = MasterInfoConverter.convertJsonToMasterInfo(
						new JSONObject(mPref.getString("json_master_info", null)));
				intent.putExtra("intent_masterinfo", masterInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The owner registered from a quick start's dialog: open the screen it was for.
		if (resultCode == RESULT_OK) {
			// Each gate value from 2 to 5 appears once in QUICK_START_GATES, so a registration
			// result opens exactly one screen; the values must stay unique.
			for (int i = 0; i < QUICK_START_GATES.length; i++) {
				if (QUICK_START_GATES[i] == requestCode) {
					Intent intent = new Intent(this, QUICK_START_SCREENS[i]);
					intent.putExtra("intent_masterinfo", data.getSerializableExtra("intent_masterinfo"));
					startActivity(intent);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onModelsShow(View view) {
		startActivity(new Intent(this, ModelsShowActivity.class));
	}

	public void onBaojunApp(View view) {
		startActivity(new Intent(this, BaoJunAppActivity.class));
	}

	/**
	 * Holds the activity weakly so pending replies do not keep a closed home screen alive.
	 */
	private static class MainHandler extends Handler {
		private WeakReference<MainActivity> mRef;

		public MainHandler(MainActivity act) {
			mRef = new WeakReference<MainActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity act = mRef.get();
			// Null once the activity has been collected, in which case the late reply is dropped.
			if (act == null) {
				return;
			}
			switch (msg.what) {
			case HttpConstant.SERVICE_GEOCODER:
				// The geocoder handler has stored pref province, which the fuel-price handler reads.
				MainHttpService.weather(act, this, (String) msg.obj);
				// Both requests are given this handler, so each reply comes back here under its
				// own message code.
				MainHttpService.cnoil(act, this);
				break;
			case HttpConstant.SERVICE_WEATHER:
				act.showWeather((Weather) msg.obj);
				break;
			case HttpConstant.SERVICE_CNOIL:
				act.showCnoil((Cnoil) msg.obj);
				break;
			case HttpConstant.RESPONSE_ERROR:
				// msg.obj carries the text to show.
				Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HttpConstant.REQUEST_FAILURE:
				// arg1 names the service that failed; any value other than geocoder or weather is
				// reported as a fuel-price failure.
				int text = msg.arg1 == HttpConstant.SERVICE_GEOCODER ? R.string.toast_locate_failed
						: msg.arg1 == HttpConstant.SERVICE_WEATHER ? R.string.toast_weather_failed
						: R.string.toast_cnoil_failed;
				Toast.makeText(act, text, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
