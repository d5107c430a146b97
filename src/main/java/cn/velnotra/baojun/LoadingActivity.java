/*
 * Runs the startup screen. It computes and caches the background image size once, then, if a
 * mobile or Wi-Fi connection is present, requests the first frame and the dealer list; otherwise
 * it posts message -1 to its handler. Replies arrive through LoadingHandler. After the first-frame
 * image has loaded, the stored "versioncode" is compared with the installed one: on a mismatch the
 * welcome data is fetched and four icons are downloaded, and on a match message 100 is scheduled
 * after DELAY_TIME. Message 100 runs finishLoading, which opens SplashActivity or MainActivity;
 * the welcome path opens SplashActivity directly.
 */
package cn.velnotra.baojun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.DownloadPicTask;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.utils.Log;
import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import java.lang.ref.SoftReference;

public class LoadingActivity extends Activity {
	private SharedPreferences mPref;
	private SmartImageView mLoadingIv;
	/**
	 * Handles both the HTTP service replies and the delayed message 100, so message 100 has to be
	 * removed when the activity is destroyed.
	 */
	private LoadingHandler mHandler = new LoadingHandler(this);
	/**
	 * Runs once the first-frame image has finished loading; any exception is printed and nothing
	 * further is scheduled.
	 */
	private SmartImageTask.OnCompleteListener mOnCompleteListener = new SmartImageTask.OnCompleteListener() {

		@Override
		public void onComplete(){
			try {
				int versionCode = mPref.getInt("versioncode", 0);
				// A stored code that differs from the installed one, including the default 0 when
				// nothing is stored, means the welcome data must be fetched.
				if(versionCode != mVersionCode) {
					BaoJunAppHttpService.getWelcome(mHandler);
				} else {
					mHandler.sendEmptyMessageDelayed(100, HttpConstant.DELAY_TIME);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * Installed version code; it stays 0 if the package lookup fails.
	 */
	private int mVersionCode;
	/**
	 * Counts WELCOME_SUCCESS messages; SERVICE_WELCOME starts four icon downloads.
	 */
	private int mTimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		
		try {
			mVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		initView();
		// Runs before the connectivity check so that the background size is cached on every start.
		calculateBgSampleSize();
		
		//判断是否联网
		if(Utils.hasMobileconnection(this) || Utils.isWifi(this)) {
			//正常联网
			//获取首幅图
			BaoJunAppHttpService.firstFrame(mHandler);
			//获取经销商列表
			BaoJunAppHttpService.getDealerList(this, new Handler());
		} else {
			//没联网
			mHandler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending message 100 so that finishLoading cannot start another activity after
		// this one is gone.
		mHandler.removeMessages(100);
	}

	private void initView() {
		mLoadingIv = (SmartImageView) findViewById(R.id.iv_loading);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	/**
	 * Both prefs default to 0, so the measurement runs only until a non-zero width and height have
	 * been saved.
	 */
	private void calculateBgSampleSize() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		int reqWidth = pref.getInt("weatherbg_reqwidth", 0);
		int reqHeight = pref.getInt("weatherbg_reqheight", 0);
		if(reqWidth == 0 || reqHeight == 0) {
			//计算native size
			//第一步获取手机屏幕的size
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			//第二步计算图片的压缩比例
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
			// are decoded.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.bg_weather_cloudy, options);
			int bgWidth = options.outWidth;
			int bgHeight = options.outHeight;
			// A screen wider than the image scales the image up, keeping its aspect ratio with
			// integer division. For example, a 1080-pixel screen and a 720x1280 image give 1080 x
			// (1080*1280/720 = 1920). A screen that is not wider keeps the image's own size.
			if(screenWidth > bgWidth) {
				reqWidth = screenWidth;
				reqHeight = screenWidth * bgHeight / bgWidth;
			} else {
				reqWidth = bgWidth;
				reqHeight = bgHeight;
			}
			Log.debug("TAG", "reqWidth = "+reqWidth);
			Log.debug("TAG", "reqHeight = "+reqHeight);
			pref.edit().putInt("weatherbg_reqwidth", reqWidth).putInt("weatherbg_reqheight", reqHeight).commit();
		}
	}

	/**
	 * Opens SplashActivity when the stored version code differs from the installed one, otherwise
	 * MainActivity, and finishes so that Back does not return here.
	 */
	private void finishLoading() {
		int versionCode = mPref.getInt("versioncode", 0);
		Intent intent = new Intent();
		if(versionCode != mVersionCode) {
			intent.setClass(this, SplashActivity.class);
		} else {
			intent.setClass(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Passes the result code that led here as "tosplash" so that SplashActivity can tell a
	 * completed welcome download from a failed one.
	 */
	private void firstLoading(int fromwhere) {
		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra("tosplash", fromwhere);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Static with a SoftReference to the activity, so queued messages do not hold the activity
	 * strongly; once it is collected or finishing, messages are dropped.
	 */
	private static class LoadingHandler extends Handler{
		private SoftReference<LoadingActivity> mRef;
		public LoadingHandler(LoadingActivity act) {
			mRef = new SoftReference<LoadingActivity>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			LoadingActivity act = mRef.get();
			// a reply that arrives after the user has left opens nothing
			if (act == null || act.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case HttpConstant.REQUEST_FAILURE:
				act.mLoadingIv.setImageResource(R.drawable.loading);
				act.mHandler.sendEmptyMessageDelayed(100, HttpConstant.DELAY_TIME);
				break;
			case HttpConstant.RESPONSE_ERROR:
				//没有联网
				act.mLoadingIv.setImageResource(R.drawable.loading);
				//4秒钟之后打开splashActivity|mainActivity
				act.mHandler.sendEmptyMessageDelayed(100, HttpConstant.DELAY_TIME);
				break;
			case HttpConstant.WELCOME_SUCCESS:
				// The fourth success opens SplashActivity; fewer than four leave the screen
				// waiting.
				act.mTimes++;
				if(act.mTimes == 4) {
					act.firstLoading(HttpConstant.WELCOME_SUCCESS);
				}
				break;
			case HttpConstant.WELCOME_FALSE:
				// A single failure opens SplashActivity at once, without waiting for the other
				// downloads.
				act.firstLoading(HttpConstant.WELCOME_FALSE);
				break;
			case HttpConstant.SERVICE_GETDEALERLIST:
				act.mLoadingIv.setImageResource(R.drawable.loading);
				//4秒钟之后打开splashActivity|mainActivity
				act.mHandler.sendEmptyMessageDelayed(100, HttpConstant.DELAY_TIME);
				break;
			case HttpConstant.SERVICE_FIRSTFRAME:
				// Loading the "pic2" URL continues the flow in mOnCompleteListener once the image
				// is loaded.
				String pic2Path = msg.getData().getString("pic2");
				act.mLoadingIv.setImageUrl(pic2Path, act.mOnCompleteListener);
				break;
			case HttpConstant.SERVICE_WELCOME:
				Bundle data = msg.getData();
				String iconPath0 = data.getString("welcomeicons0");
				// Each download is saved under its own file name, icon0.png to icon3.png, and
				// reports back to this handler.
				DownloadPicTask downloadPic1 = new DownloadPicTask(act, "icon0.png", act.mHandler);
				downloadPic1.execute(iconPath0);
				String iconPath1 = data.getString("welcomeicons1");
				DownloadPicTask downloadPic2 = new DownloadPicTask(act, "icon1.png", act.mHandler);
				downloadPic2.execute(iconPath1);
				String iconPath2 = data.getString("welcomeicons2");
				DownloadPicTask downloadPic3 = new DownloadPicTask(act, "icon2.png", act.mHandler);
				downloadPic3.execute(iconPath2);
				String iconPath3 = data.getString("welcomeicons3");
				DownloadPicTask downloadPic4 = new DownloadPicTask(act, "icon3.png", act.mHandler);
				downloadPic4.execute(iconPath3);
				break;
			// The delayed end of the loading screen, scheduled by the error branches and by the
			// matching-version path.
			case 100:
				act.finishLoading();
				break;
			default:
				act.mLoadingIv.setImageResource(R.drawable.loading);
				//4秒钟之后打开splashActivity|mainActivity
				act.mHandler.sendEmptyMessageDelayed(100, HttpConstant.DELAY_TIME);
				break;
			}
		}
	}
}
