/*
 * Collects a booking form (name, sex, phone, car model and a province, city and dealer chosen in
 * that order) and sends it with BaoJunAppHttpService.orderPost. Fields saved earlier in the
 * default SharedPreferences prefill the form at start. Provinces come from cached JSON in the
 * preference "dealerlist_baojunpro", or are fetched first when that is absent. Cities and dealers
 * are fetched on every tap using the parent's id. Every reply arrives as a Message at
 * OrderHandler, which fills the shared name/id arrays and shows the picker. The ids use -1 for
 * "not chosen", and picking a different parent resets the levels below it to -1.
 */
package cn.velnotra.baojun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnotra.baojun.convert.ProvinceJsonConverter;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.Agency;
import cn.velnotra.baojun.model.City;
import cn.velnotra.baojun.model.Province;
import cn.velnotra.baojun.utils.Utils;
import cn.velnotra.baojun.widget.PinyinComparator;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {

	private ProgressDialog mProgressDialog;
	private Toast mToast;

	private SharedPreferences mPref;

	private TextView mProvinceTv;
	TextView mCityTv;
	TextView mAgencyTv;

	private EditText mNameEt;
	private TextView mSexTv;
	private EditText mPhoneNumEt;

	private TextView mMotorcycleTypeTv;

	/**
	 * Each pair of arrays is filled from one list in a single loop, so name[i] and id[i] describe
	 * the same entry and a dialog's `which` index reads both.
	 */
	private String[] mProvinceName;
	private String[] mProvinceId;
	String[] mCityName;
	String[] mCityId;
	String[] mAgencyName;
	String[] mAgencyId;
	/**
	 * Read from the "car_type_num" extra, or -1 when the extra is missing.
	 */
	private int mCarTypeFromWhere;

	/**
	 * -1 means no choice yet; selectCity, selectAngency and doConfirm all test for it before going
	 * on, and initView may restore saved ids here.
	 */
	private int mProNumId = -1;
	int mCityNumId = -1;
	int mAgencyNumId = -1;

	private ArrayList<Province> mProvinceList; // 保存Province列表
	private ArrayList<City> mCityList; // 保存City列表
	private ArrayList<Agency> mAgencyList; // 保存Agency列表

	/**
	 * Shown by selectType; the chosen label's text, not its index, is what doConfirm sends as the
	 * car type.
	 */
	private String[] mType = { "宝骏730 1.5L MT", "宝骏730 1.8L MT",
			"宝骏610 CROSS 1.5L MT", "宝骏610 CROSS 1.5L AT", "宝骏610 1.5L MT",
			"宝骏610 1.5L AT", "宝骏630 1.5L MT 2014款", "宝骏630 1.5L AT 2014款",
			"宝骏630 1.8L MT 2013款", "宝骏630 1.8L AT 2013款", "宝骏乐驰" };

	/**
	 * OrderHandler keeps only a weak reference, so a pending reply cannot keep a closed activity
	 * alive.
	 */
	private Handler mHandler = new OrderHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		setTitle(R.string.order_title);
		// initView must run first, because addProvince reads mPref, which initView assigns.
		initView();
		initData();
	}

	private void initData() {
		Intent carTypeIntent = getIntent();
		mCarTypeFromWhere = carTypeIntent.getIntExtra("car_type_num", -1);
		String type = carTypeIntent.getStringExtra("car_type");
		addProvince();
	}

	private void initView() {
		mProgressDialog = Utils.getWaitProgressDialog(this, getResources()
				.getString(R.string.waitdialog_common));

		mProvinceTv = (TextView) this.findViewById(R.id.tv_province);
		mNameEt = (EditText) this.findViewById(R.id.et_name);
		mSexTv = (TextView) this.findViewById(R.id.tv_sex);
		mPhoneNumEt = (EditText) this.findViewById(R.id.et_phone_num);
		mMotorcycleTypeTv = (TextView) this
				.findViewById(R.id.tv_motorcycle_type);
		mCityTv = (TextView) this.findViewById(R.id.tv_city);
		mAgencyTv = (TextView) this.findViewById(R.id.tv_angency);

		mPref = PreferenceManager.getDefaultSharedPreferences(this);

		// The saved name acts as the marker for a stored form: the other keys are read only when
		// it exists, and missing ids fall back to -1.
		String name = mPref.getString("edit_name", null);
		if (null != name) {
			String sex = mPref.getString("edit_sex", null);
			String phone = mPref.getString("edit_phone", null);
			String type = mPref.getString("edit_type", null);
			String province = mPref.getString("edit_province", null);
			String city = mPref.getString("edit_city", null);
			String agency = mPref.getString("edit_agency", null);

			int provinceId = mPref.getInt("edit_province_id", -1);
			int cityId = mPref.getInt("edit_city_id", -1);
			int agencyId = mPref.getInt("edit_agency_id", -1);

			mNameEt.setText(name);
			mSexTv.setText(sex);
			mPhoneNumEt.setText(phone);
			mMotorcycleTypeTv.setText(type);
			mProvinceTv.setText(province);
			mCityTv.setText(city);
			mAgencyTv.setText(agency);
			mProNumId = provinceId;
			mCityNumId = cityId;
			mAgencyNumId = agencyId;
		}

		// One Toast is reused for all validation messages, so a new message replaces the text
		// shown instead of queuing behind it.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}

	public void selectSex(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.order_select_sex));
		builder.setPositiveButton(
				getResources().getString(R.string.order_select_feman),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSexTv.setText(getResources().getString(
								R.string.order_select_feman));
					}

				});
		builder.setNeutralButton(
				getResources().getString(R.string.order_select_man),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSexTv.setText(getResources().getString(
								R.string.order_select_man));
					}

				});
		builder.create().show();

		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder.createEvent("android_按钮点击", "选择性别", null, null)
				.build());

	}

	public void selectProvince(View v) {
		String provinceStr = mPref.getString("dealerlist_baojunpro", null);
		// With cached dealer JSON the picker opens at once; otherwise the SERVICE_GETDEALERLIST
		// reply parses the data and opens it.
		if (provinceStr != null) {
			selectProvince();
		} else {
			BaoJunAppHttpService.getDealerList(this, mHandler);
		}
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder.createEvent("android_按钮点击", "选择省份", null, null)
				.build());
	}

	public void selectCity(View v) {
		if (mProNumId != -1) {
			// The handler dismisses this dialog on every message it gets, error replies included.
			mProgressDialog.show();
			BaoJunAppHttpService.getCity(this, mHandler, mProNumId + "");
		} else {
			mToast.setText(R.string.order_advance_select_province);
			mToast.show();
		}
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder.createEvent("android_按钮点击", "选择城市", null, null)
				.build());
	}

	public void selectAngency(View v) {
		if (mCityNumId != -1) {
			mProgressDialog.show();
			BaoJunAppHttpService
					.getAgency(this, mHandler, mCityNumId + "");
		} else {
			mToast.setText(R.string.order_advance_select_city);
			mToast.show();
		}
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder
				.createEvent("android_按钮点击", "选择经销商", null, null).build());
	}

	private void selectProvince() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 指定下拉列表的显示数据
		builder.setTitle(getResources().getString(R.string.order_select_province));
		// Rows follow the sorted order built by addProvince, so `which` indexes both mProvinceName
		// and mProvinceId.
		builder.setItems(mProvinceName, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mProvinceTv.setText(mProvinceName[which]);
				int proNumId = Integer.parseInt(mProvinceId[which]);
				// A new province clears the city and agency picked in the old one.
				if (proNumId != mProNumId) {
					mCityTv.setText("");
					mCityNumId = -1;
					mAgencyTv.setText("");
					mAgencyNumId = -1;
				}
				// Example: if province id 5 is picked while mProNumId is already 5, the city and
				// dealer are kept; picking 7 clears both first.
				mProNumId = proNumId;
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Expects a JSON object whose "BaoJunPro" key holds the province array. The list is sorted
	 * with PinyinComparator before the arrays are built, so the arrays follow the sorted order.
	 * With no cached string, or on a JSONException, the arrays are left as they were.
	 */
	private void addProvince() {
		String provinceStr = mPref.getString("dealerlist_baojunpro", null);
		JSONArray proJsonArray = null;
		try {
			if (provinceStr != null) {
				proJsonArray = (JSONArray) new JSONObject(provinceStr)
						.get("BaoJunPro");
				mProvinceList = ProvinceJsonConverter
						.convertJsonArrayToItemList(proJsonArray);
				Collections.sort(mProvinceList, new PinyinComparator());
				int size = mProvinceList.size();
				mProvinceName = new String[size];
				mProvinceId = new String[size];
				for (int i = 0; i < size; i++) {
					mProvinceName[i] = mProvinceList.get(i).getName();
					mProvinceId[i] = mProvinceList.get(i).getId();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void selectType(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.order_select_type));
		builder.setItems(mType, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mMotorcycleTypeTv.setText(mType[which]);
			}
		});
		builder.create();
		builder.show();

		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder.createEvent("android_按钮点击", "选择车型", null, null)
				.build());
	}

	/**
	 * Checks run in a fixed order (name, sex, phone, model, province, city, dealer). The first
	 * empty or unset one shows its toast and nothing is sent. trim() makes whitespace-only input
	 * count as empty. The analytics event is sent whatever the outcome.
	 */
	public void doConfirm(View v) {

		String username = mNameEt.getText().toString().trim();
		int nameLength = username.length();

		String sex = mSexTv.getText().toString().trim();
		int sexLength = sex.length();

		String phoneNum = mPhoneNumEt.getText().toString().trim();
		int phoneLength = phoneNum.length();

		String carType = mMotorcycleTypeTv.getText().toString().trim();
		int typeLength = carType.length();

		if (nameLength > 0) {
			if (sexLength > 0) {
				if (phoneLength > 0) {
					if (typeLength > 0) {
						if (mProNumId != -1) {
							if (mCityNumId != -1) {
								if (mAgencyNumId != -1) {
									mProgressDialog.show();
									BaoJunAppHttpService.orderPost(this,
											mHandler, username, sex, phoneNum,
											carType, mAgencyNumId + "",
											mCityNumId + "", mProNumId + "");
								} else {
									mToast.setText(R.string.order_advance_select_agency);
									mToast.show();
								}
							} else {
								mToast.setText(R.string.order_advance_select_city);
								mToast.show();
							}
						} else {
							mToast.setText(R.string.order_advance_select_province);
							mToast.show();
						}
					} else {
						mToast.setText(R.string.order_type_empty);
						mToast.show();
					}
				} else {
					mToast.setText(R.string.order_phone_empty);
					mToast.show();
				}
			} else {
				mToast.setText(R.string.order_sex_empty);
				mToast.show();
			}
		} else {
			mToast.setText(R.string.order_name_empty);
			mToast.show();
		}
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder
				.createEvent("android_按钮点击", "预约确定", null, null).build());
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
	 * Static, so it holds no hidden reference to the outer activity; it reaches the activity only
	 * through mRef.
	 */
	static class OrderHandler extends Handler {
		private final WeakReference<OrderActivity> mRef;

		public OrderHandler(OrderActivity handleActivity) {
			mRef = new WeakReference<OrderActivity>(handleActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			final OrderActivity act = mRef.get();
			// the activity may already be gone when the response arrives
			if (act == null) {
				return;
			}
			act.mProgressDialog.dismiss();
			Bundle result = msg.getData();
			switch (msg.what) {
			// request failed, msg.obj holds the message text
			case HttpConstant.RESPONSE_ERROR:
				Toast.makeText(act, (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
				break;

			// dealer list stored, show the provinces
			case HttpConstant.SERVICE_GETDEALERLIST:
				// addProvince re-reads the preference, so the dealer list must already be stored
				// there when this message arrives.
				act.addProvince();
				act.selectProvince();
				break;

			// city list received
			case HttpConstant.SERVICE_CITY:
				// The arrays are rebuilt from the Bundle's "citylist" on every reply, replacing
				// the lists from an earlier province.
				act.mCityList = (ArrayList<City>) result
						.getSerializable("citylist");
				int citySize = act.mCityList.size();
				act.mCityName = new String[citySize];
				act.mCityId = new String[citySize];
				for (int i = 0; i < citySize; i++) {
					act.mCityName[i] = act.mCityList.get(i).getName();
					act.mCityId[i] = act.mCityList.get(i).getId();
				}

				AlertDialog.Builder builderCity = new AlertDialog.Builder(act);

				// 指定下拉列表的显示数据

				builderCity.setTitle(act.getResources().getString(
						R.string.order_select_city));
				builderCity.setItems(act.mCityName,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								act.mCityTv.setText(act.mCityName[which]);
								int cityNumId = Integer.parseInt(act.mCityId[which]);
								// A new city clears the agency picked in the old one.
								if (cityNumId != act.mCityNumId) {
									act.mAgencyTv.setText("");
									act.mAgencyNumId = -1;
								}
								act.mCityNumId = cityNumId;
							}
						});

				builderCity.create();
				builderCity.show();
				break;

			// agency list received
			case HttpConstant.SERVICE_AGENCY:
				act.mAgencyList = (ArrayList<Agency>) result
						.getSerializable("agencylist");
				int agencySize = act.mAgencyList.size();
				act.mAgencyName = new String[agencySize];
				act.mAgencyId = new String[agencySize];
				for (int i = 0; i < agencySize; i++) {
					act.mAgencyName[i] = act.mAgencyList.get(i).getName();
					act.mAgencyId[i] = act.mAgencyList.get(i).getId();
				}

				AlertDialog.Builder builderAgency = new AlertDialog.Builder(act);

				// 指定下拉列表的显示数据

				builderAgency.setTitle(act.getResources().getString(
						R.string.order_select_agency));
				builderAgency.setItems(act.mAgencyName,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								act.mAgencyTv.setText(act.mAgencyName[which]);
								act.mAgencyNumId = Integer
										.parseInt(act.mAgencyId[which]);
							}
						});
				builderAgency.create();
				builderAgency.show();
				break;

			// order submitted, "1" means success
			case HttpConstant.SERVICE_ORDER:
				String orderResult = (String) result.get("result");
				// Only the exact string "1" counts as success; any other value shows the failure
				// toast.
				if (orderResult.equals("1")) {
					Toast.makeText(
							act,
							act.getResources().getString(
									R.string.order_submit_success),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							act,
							act.getResources().getString(
									R.string.order_submit_false),
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	}
}
