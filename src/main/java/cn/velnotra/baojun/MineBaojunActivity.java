/*
 * Shows the signed-in person's details and a set of account actions: car-owner info, feedback, app
 * introduction, cache clearing, sharing, hotline calls, social follow links and an update check.
 * onCreate reads the owner flag and the cached owner JSON from the default SharedPreferences and
 * fills the two header text views through setInfo, and onActivityResult refreshes them when the
 * owner verification screen returns. The update check is asynchronous: detectVersion shows a
 * progress dialog and starts the request, and MineBaojunHandler later dismisses it and shows
 * either the download dialog or a toast. Most button handlers also send a click event to Google
 * Analytics.
 */
package cn.velnotra.baojun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnotra.baojun.converter.MasterInfoConverter;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.MasterInfo;
import cn.velnotra.baojun.utils.Log;
import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.loopj.android.image.WebImageCache;
import com.technotalkative.loadwebimage.imageLoader.FileCache;
import com.technotalkative.loadwebimage.imageLoader.MemoryCache;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MineBaojunActivity extends BaseActivity
{

	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper
	 * and its handleMessage runs on the UI thread, where the dialogs and views can be touched.
	 */
	private MineBaojunHandler mHandler = new MineBaojunHandler(this);
	private ProgressDialog mVersionProgressDialog;
	private AlertDialog mVersionDialog;
	private AlertDialog mDialog;
	private TextView mUserNameTv, mUserPhoneTv;
	private String mUserName, mUserPhone;
	private SharedPreferences mPref;
	/**
	 * True when the user has been verified as a car owner; setInfo and onMasterInfo branch on it,
	 * and mMasterInfo is only expected to hold data while it is true.
	 */
	private boolean mCarMasterTag;
	private MasterInfo mMasterInfo;
	/**
	 * Set by the version response before the update dialog is shown, so the dialog's download
	 * button opens the URL from the latest check.
	 */
	private String mDownloadUrl;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		setTitle(R.string.minebaojun_title);
		mUserNameTv = (TextView) findViewById(R.id.tv_userinfo_name);
		mUserPhoneTv = (TextView) findViewById(R.id.tv_userinfo_phone);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);

		// Both version dialogs are built once here and reused for every check rather than being
		// recreated per response.
		mVersionProgressDialog = Utils.getWaitProgressDialog(this, getResources().getString(R.string.waitdialog_version));
		mVersionDialog = new AlertDialog.Builder(this).setTitle(R.string.version_dialog_title).setMessage(R.string.version_dialog_message)
				.setPositiveButton(R.string.version_dialog_yes, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
						// Handing the URL to ACTION_VIEW lets the system choose an app to open it
						// and fetch the new package.
						downloadIntent.setData(Uri.parse(mDownloadUrl));
						startActivity(downloadIntent);
					}
				}).setNegativeButton(R.string.version_dialog_no, null).create();

		// 判断是否是车主（true表示是车主，false表示不是）
		mCarMasterTag = mPref.getBoolean("car_master_tag", false);
		// Owner info is parsed only when the flag is set; a JSONException is printed and leaves
		// mMasterInfo unset.
		try
		{
			if (mCarMasterTag)
				mMasterInfo = MasterInfoConverter.convertJsonToMasterInfo(new JSONObject(mPref.getString("json_master_info", null)));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		setInfo(mCarMasterTag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a RESULT_OK from the verification request changes the owner state. The returned
		// flag defaults to true when the extra is missing, and the owner detail screen opens right
		// away with the returned MasterInfo.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == VerificationActivity.REQUESTCODE_MASTERINFO)
			{
				mCarMasterTag = data.getBooleanExtra("intent_car_master_tag", true);
				mMasterInfo = (MasterInfo) data.getSerializableExtra("intent_masterinfo");
				setInfo(mCarMasterTag);
				Intent masterinfoIntent = new Intent(this, MasterInfoActivity.class);
				masterinfoIntent.putExtra("intent_masterinfo", mMasterInfo);
				startActivity(masterinfoIntent);
			}
		}
		// A cancelled result from any request switches the header back to the plain user name and
		// phone, while mCarMasterTag keeps its previous value.
		if (resultCode == RESULT_CANCELED)
		{
			setInfo(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With tag true, the header shows the MasterInfo's getCPH and getYHMC values. Otherwise it
	 * reads the user name and phone saved in preferences and turns missing entries into empty
	 * strings, so the labels never show null.
	 */
	private void setInfo(boolean tag)
	{

		if (tag)
		{
			mUserNameTv.setText("车牌：" + mMasterInfo.getCPH());
			mUserPhoneTv.setText("姓名：" + mMasterInfo.getYHMC());
		}
		else
		{
			mUserName = mPref.getString("userinfo_name", null);
			mUserPhone = mPref.getString("userinfo_phone", null);
			if (mUserName == null)
				mUserName = "";
			if (mUserPhone == null)
				mUserPhone = "";

			mUserNameTv.setText("姓名：" + mUserName);
			mUserPhoneTv.setText("手机：" + mUserPhone);
		}
	}

	/**
	 * Both strings are parsed as floats and scaled by ten before comparing, so "1.2" against "1.1"
	 * gives 12.0 > 11.0 and returns true, while an equal or lower server version returns false. A
	 * non-numeric string makes parseFloat throw NumberFormatException.
	 */
	private boolean checkUpdate(String version, String currentVersion)
	{
		float v1 = Float.parseFloat(version) * 10;
		float v2 = Float.parseFloat(currentVersion) * 10;
		Log.debug("version", "v1 = " + v1);
		Log.debug("version", "v2 = " + v2);
		if (v1 > v2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Owners go straight to the detail screen with the cached MasterInfo. Others get the
	 * registration prompt with the same request code that onActivityResult checks, so a successful
	 * verification is handled there.
	 */
	public void onMasterInfo(View view)
	{
		if (mCarMasterTag)
		{
			Intent masterInfoIntent = new Intent(this, MasterInfoActivity.class);
			masterInfoIntent.putExtra("intent_masterinfo", mMasterInfo);
			startActivity(masterInfoIntent);
		}
		else
		{
			Utils.showMasterRegisterDialog(this, VerificationActivity.REQUESTCODE_MASTERINFO);
		}
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "查看车主信息", null, null).build());
	}

	/**
	 * The follow dialog is rebuilt on each tap and kept in mDialog so that the buttons in its
	 * inflated layout can dismiss it.
	 */
	public void doAttention(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.public_attention, null);
		builder.setView(dialogView);
		mDialog = builder.create();
		mDialog.show();
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "一键关注", null, null).build());
	}

	/**
	 * Only starts the request; MineBaojunHandler closes the progress dialog on the error, failure
	 * and version responses.
	 */
	public void detectVersion(View view)
	{
		mVersionProgressDialog.show();
		BaoJunAppHttpService.version(mHandler);
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "版本检测", null, null).build());
	}

	public void doFeedback(View view)
	{
		Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
		startActivity(feedbackIntent);
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "反馈", null, null).build());
	}

	public void doIntroduce(View view)
	{
		Intent introduceIntent = new Intent(this, AppIntroduceActivity.class);
		startActivity(introduceIntent);
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "程序介绍", null, null).build());
	}

	/**
	 * Clears three image caches from two libraries by creating a fresh instance of each and
	 * calling clear, then confirms with a toast.
	 */
	public void clearCache(View view)
	{
		(new MemoryCache()).clear();
		(new WebImageCache(this)).clear();
		(new FileCache(this)).clear();
		Toast.makeText(this, getResources().getString(R.string.toast_userinfo_clear_cache), Toast.LENGTH_LONG).show();

		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "清除缓存", null, null).build());
	}

	/**
	 * Sharing reuses the inherited onRightClick action and passes the tapped view through.
	 */
	public void shareApp(View view)
	{
		onRightClick(view);
	}

	public void hotLine1(View view)
	{
		Utils.callHotLine(this, "宝骏品牌服务热线 ( 400-555-0101 )", "4005550101");
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "热线1", null, null).build());
	}

	public void hotLine2(View view)
	{
		Utils.callHotLine(this, "五菱品牌服务热线 ( 400-555-0102 )", "4005550102");
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "热线2", null, null).build());
	}

	/**
	 * mDialog is assigned only in doAttention, so this handler and the two below rely on the
	 * follow dialog having been created first.
	 */
	public void attentionSina(View view)
	{
		Utils.startWebView(this, "", "http://weibo.com/brandaccount");
		mDialog.dismiss();
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "一键关注新浪微博", null, null).build());
	}

	public void attentionTencentWeb(View view)
	{
		Utils.startWebView(this, "", "http://e.t.qq.com/brandaccount");
		mDialog.dismiss();
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "一键关注腾讯微博", null, null).build());
	}

	public void cancelAttention(View view)
	{
		mDialog.dismiss();
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "取消一键关注", null, null).build());
	}

	/**
	 * activityStart here and activityStop in onStop bracket the visible period so EasyTracker can
	 * report the screen.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		// ---------------Google Analytics---------------------------
		// Report the activity start to Google Analytics.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// ---------------Google Analytics---------------------------
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Static, so it holds no implicit reference to the activity; it reaches the activity through a
	 * SoftReference instead.
	 */
	private static class MineBaojunHandler extends Handler
	{

		private SoftReference<MineBaojunActivity> mRef;

		public MineBaojunHandler(MineBaojunActivity act)
		{
			mRef = new SoftReference<MineBaojunActivity>(act);
		}

		@Override
		public void handleMessage(Message msg)
		{
			MineBaojunActivity act = mRef.get();

			// what selects the outcome: RESPONSE_ERROR carries a message string in obj,
			// REQUEST_FAILURE shows a generic network toast, and SERVICE_VERSION carries the
			// server version and download URL in the data bundle.
			switch (msg.what)
			{
			case HttpConstant.RESPONSE_ERROR:
				act.mVersionProgressDialog.dismiss();
				Toast.makeText(act, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case HttpConstant.REQUEST_FAILURE:
				act.mVersionProgressDialog.dismiss();
				Toast.makeText(act, R.string.toast_common_network_failed, Toast.LENGTH_LONG).show();
				break;
			case HttpConstant.SERVICE_VERSION:
				act.mVersionProgressDialog.dismiss();
				Bundle data = msg.getData();
				String version = data.getString("version_version");
				act.mDownloadUrl = data.getString("version_download");
				// An update is offered only when the server version is strictly greater than the
				// installed version name.
				if (act.checkUpdate(version, Utils.getVersionName(act)))
				{
					act.mVersionDialog.show();
				}
				else
				{
					Toast.makeText(act, R.string.version_updated, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	}
}
