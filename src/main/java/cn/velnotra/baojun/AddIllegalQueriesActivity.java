/*
 * Adds a car to the locally stored list used for traffic-violation queries; the car itself is
 * saved in preferences, not sent anywhere. Choosing an authority fetches a list through
 * BaoJunAppHttpService.getAuthorityToPay. The handler filters and sorts that list, rebuilds the
 * matching name list, and opens a chooser through selectCity, which records the chosen index and
 * its frameno and engineno flags. doAddSubmit reads that state, checks the fields in order, and
 * builds a JSON object from the inputs plus the chosen authority's pinyin and imgcode. It appends
 * the object to the array stored under "jsonarray" in default preferences and finishes.
 */
package cn.velnotra.baojun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnotra.baojun.comparator.ComparatorAuthorityPinyin;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.AuthorityToPay;
import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddIllegalQueriesActivity extends BaseActivity {

	/**
	 * Holds the activity through a WeakReference and does nothing once the activity has been
	 * collected.
	 */
	private static class AddIllegalQueriesHandler extends Handler {
		private final WeakReference<AddIllegalQueriesActivity> mRef;

		public AddIllegalQueriesHandler(AddIllegalQueriesActivity activity) {
			mRef = new WeakReference<AddIllegalQueriesActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AddIllegalQueriesActivity act = mRef.get();
			// the activity may already be gone when the response arrives
			if (act == null) {
				return;
			}
			// Dismissed before the switch, so it closes for every message code, including ones the
			// switch ignores.
			act.mProgressDialog.dismiss();

			Bundle bundle = msg.getData();

			switch (msg.what) {
			case HttpConstant.SERVICE_AUTHORITY_TO_PAY:

				// Both lists are cleared so that tapping the authority field again replaces the
				// earlier results instead of adding to them.
				act.mAuthorityToPayList.clear();
				act.mCityNameList.clear();

				ArrayList<AuthorityToPay> authorityToPayList = (ArrayList<AuthorityToPay>) bundle
						.getSerializable("authoritytopaylist");

				// Drops every entry whose city name ends in a digit, keeping the rest in order.
				// For example, a name ending in "2" is skipped.
				int size = authorityToPayList.size();
				for (int i = 0; i < size; i++) {
					AuthorityToPay authorityToPay = authorityToPayList.get(i);
					String name = authorityToPay.getCity();
					int strLength = name.length();
					String lastString = name
							.substring(strLength - 1, strLength);
					if (!act.isNum(lastString)) {
						act.mAuthorityToPayList.add(authorityToPay);
					}
				}
				// sort by pinyin
				Collections.sort(act.mAuthorityToPayList,
						new ComparatorAuthorityPinyin());
				// The name list is rebuilt after sorting, so index i names the same authority in
				// both lists; the chooser's which relies on this.
				int finalSize = act.mAuthorityToPayList.size();
				for (int i = 0; i < finalSize; i++) {
					act.mCityNameList.add(act.mAuthorityToPayList.get(i)
							.getCity());
				}
				act.selectCity();
				break;
			case HttpConstant.RESPONSE_ERROR:
				act.mToast.setText(R.string.toast_authority_failed);
				act.mToast.show();
				break;
			// A network failure shows the same toast as a server error.
			case HttpConstant.REQUEST_FAILURE:
				act.mToast.setText(R.string.toast_authority_failed);
				act.mToast.show();
				break;
			default:
				break;
			}
		}
	}

	private ProgressDialog mProgressDialog;
	private SharedPreferences mSharedPreferences;

	private Handler mHandler = new AddIllegalQueriesHandler(
			this);
	private TextView mCarTypeTv, mAuthoritytopayTv, mAbbreviationTv;
	private EditText mEngineNumEt, mLicensePlateNumEt, mLstypeEt;
	private Toast mToast;
	private String[] mType = { "宝骏730", "宝骏610", "宝骏630", "五菱宏光S", "宝骏乐驰" };

	private ArrayList<AuthorityToPay> mAuthorityToPayList;
	private ArrayList<String> mCityNameList;
	/**
	 * Stays -1 until a city is picked in selectCity, and doAddSubmit uses it as an index into
	 * mAuthorityToPayList.
	 */
	private int mCityNum = -1;
	private String mFrameno = null; // 是否需要车架号
	private String mEngineno = null; // 是否需要发动机号
	/**
	 * Reloaded from preferences on every submit, then written back with the new entry appended.
	 */
	private JSONArray mJsonArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addlllegalqueries);
		setTitle(R.string.lllegalqueries_title);
		initView();

		mAuthorityToPayList = new ArrayList<AuthorityToPay>();
		mCityNameList = new ArrayList<String>();
	}

	private void initView() {
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		mProgressDialog = Utils.getWaitProgressDialog(this, getResources()
				.getString(R.string.waitdialog_common));

		mCarTypeTv = (TextView) this.findViewById(R.id.tv_car_type);
		mAuthoritytopayTv = (TextView) this
				.findViewById(R.id.et_authoritytopay);
		mEngineNumEt = (EditText) this.findViewById(R.id.et_engine_num);
		mAbbreviationTv = (TextView) this.findViewById(R.id.tv_abbreviation);
		mLicensePlateNumEt = (EditText) this
				.findViewById(R.id.et_license_plate_num);
		mLstypeEt = (EditText) this.findViewById(R.id.et_lstype);
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}

	public void selectCarType(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.order_select_type));
		builder.setItems(mType, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCarTypeTv.setText(mType[which]);
			}
		});
		builder.create();
		builder.show();
		// Google Analytics: button click event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",
				"选择车型", null, null).build());
	}

	/**
	 * Fetches the authority list again on every tap; the reply goes to mHandler, which ends by
	 * calling selectCity.
	 */
	public void selectAuthorityToPay(View view) {
		mProgressDialog.show();
		BaoJunAppHttpService.getAuthorityToPay(mHandler);
		// Google Analytics: button click event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",
				"选择交管局", null, null).build());
	}

	/**
	 * Checks car type, authority, plate and frame number in that order, and shows a toast naming
	 * the first one that is empty.
	 */
	public void doAddSubmit(View view) {
		String carType = mCarTypeTv.getText().toString().trim();
		int carTypeLen = carType.length();
		String authoritytopay = mAuthoritytopayTv.getText().toString().trim();
		int authoritytopayLen = authoritytopay.length();
		String engineNum = mEngineNumEt.getText().toString().trim();
		int engineNumLen = engineNum.length();
		String abbreviation = mAbbreviationTv.getText().toString().trim();
		String licensePlateNum = mLicensePlateNumEt.getText().toString().trim();
		int licensePlateNumLen = licensePlateNum.length();
		String lstype = mLstypeEt.getText().toString().trim();

		if (carTypeLen > 0) { // 判断是否选中车型
			if (authoritytopayLen > 0) { // 判断是否选中交管局
				if (licensePlateNumLen > 0) { // 判断车牌号是否为空
					int lstypeLen = 0;
					// When the chosen authority's frameno is "0", no frame number is asked for.
					// The length is then forced to 5 only so the check below passes, which means
					// an empty frame number is accepted.
					if (mFrameno.equals("0")) {
						lstypeLen = 5;
					} else {
						lstypeLen = lstype.length();
					}
					if (lstypeLen > 0) { // 判断车架号长度
						try {
							// When the authority's engineno is "0", the engine number typed by the
							// user is replaced with the placeholder "donotsave".
							if (mEngineno.equals("0")) {
								engineNum = "donotsave";
							}

							// 查询jsonarray的值
							String jsonarray = mSharedPreferences.getString("jsonarray", null);
							// An existing stored array is extended so that cars added earlier are
							// kept; with no stored value, a new array is started.
							if (jsonarray != null) {
								try {
									mJsonArray = new JSONArray(jsonarray);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								mJsonArray = new JSONArray();
							}

							// Keys and fixed values are written unquoted and rely on org.json's
							// lenient parsing; the typed values are quoted, so an empty one or one
							// holding a comma, colon or brace is kept as text.
							StringBuffer sb = new StringBuffer("{type:");
							sb.append(carType).append(",city:");
							sb.append(authoritytopay).append(",engine:")
									.append(JSONObject.quote(engineNum));
							sb.append(",abbreviation:").append(abbreviation)
									.append(",licenseplate:");
							sb.append(JSONObject.quote(licensePlateNum)).append(",lstype:")
									.append(JSONObject.quote(lstype));
							sb.append(",pinyin:")
									.append(mAuthorityToPayList.get(mCityNum)
											.getPinyin());
							sb.append(",imgcode:")
									.append(mAuthorityToPayList.get(mCityNum)
											.getImgcode()).append("}");

							JSONObject jsonObject = new JSONObject(
									sb.toString());
							// The new entry is appended with no check for an identical car already
							// in the array.
							mJsonArray.put(jsonObject);

							// commit writes the preferences synchronously before the success toast
							// and finish.
							mSharedPreferences.edit()
									.putString("jsonarray",
											mJsonArray.toString()).commit();

							mToast.setText("提交成功");
							mToast.show();
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						mToast.setText("车架号不能为空");
						mToast.show();
					}
				} else {
					mToast.setText("车牌号不能为空");
					mToast.show();
				}
			} else {
				mToast.setText("交管局不能为空");
				mToast.show();
			}
		} else {
			mToast.setText("车型不能为空");
			mToast.show();
		}

		// Google Analytics: button click event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		// This event is sent on every tap of submit, whether or not validation passed.
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",
				"提交违章车辆", null, null).build());
	}

	/**
	 * Shows the filtered authority names, or the failure toast when filtering left none.
	 */
	private void selectCity() {
		int nameSize = mCityNameList.size();
		if (mCityNameList.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择交管局");
			builder.setItems(
					mCityNameList.toArray(new String[nameSize]),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAuthoritytopayTv.setText(mCityNameList
									.get(which));
							mAbbreviationTv.setText(mAuthorityToPayList
									.get(which).getLicenseprefix());

							// Because the two lists are parallel, the index chosen here is valid
							// for mAuthorityToPayList, and the same index is stored for
							// doAddSubmit.
							mCityNum = which; // 获取索引
							mFrameno = mAuthorityToPayList.get(which)
									.getFrameno(); // 获取是否需要车架号
							mEngineno = mAuthorityToPayList.get(which)
									.getEngineno(); // 获取是否需要发动机号
						}
					});
			builder.create();
			builder.show();
		} else {
			mToast.setText(R.string.toast_authority_failed);
			mToast.show();
		}
	}

	/**
	 * Looks only at the first character; the handler passes the one-character last letter of a
	 * city name.
	 */
	private boolean isNum(String msg) {
		return Character.isDigit(msg.charAt(0));
	}

	@Override
	protected void onStart() {
		// The activityStart call here pairs with activityStop in onStop for EasyTracker.
		super.onStart();
		// Google Analytics: start tracker
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Google Analytics: stop tracker
		EasyTracker.getInstance(this).activityStop(this);
	}
}
