/*
 * Lets the user fill in and save an order form: name, sex, phone, car model, and then a province,
 * a city and a dealer chosen in that order. Province names come from a dealer-list JSON cached in
 * the default SharedPreferences under "dealerlist_baojunpro". When that cache is absent,
 * selectEditProvince fetches the list and EditOrderHandler parses it and opens the picker. City
 * and dealer lists are fetched for the chosen id and shown as dialogs from the handler. The ids
 * mProNumId, mCityNumId and mAgencyNumId hold -1 for "not chosen" and gate each next step.
 * doEditSave writes every field back to the same preferences that initView restores them from.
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

public class EditOrderActivity extends BaseActivity {

	private EditText mEditNameEt;
	private TextView mEditSexTv;
	private EditText mEditPhoneNumEt;
	private TextView mEditTypeTv;
	private TextView mEditProvinceTv;
	TextView mEditCityTv;
	TextView mEditAgencyTv;
	private SharedPreferences mPref;
	private Toast mToast;
	private ProgressDialog mProgressDialog;
	private ArrayList<Province> mProvinceList;
	private ArrayList<City> mCityList;
	private ArrayList<Agency> mAgencyList;
	/**
	 * Parallel arrays in sorted order: index i of mProvinceName and mProvinceId describes the same
	 * province, and the province dialog maps a clicked row to its id through this pairing.
	 */
	private String[] mProvinceName;
	private String[] mProvinceId;
	/**
	 * Id of the chosen province, parsed from mProvinceId. It stays -1 until one is picked or
	 * restored, and while it is -1 selectEditCity refuses to fetch cities.
	 */
	private int mProNumId = -1;
	/** city id / 选择的城市id */
	int mCityNumId = -1;
	/**
	 * Parallel to mCityName and rebuilt on each city response, so a clicked row index maps to the
	 * id of the same city.
	 */
	String[] mCityId;
	String[] mCityName;
	/** agency id / 选择的经销商id */
	int mAgencyNumId = -1;
	String[] mAgencyName;
	String[] mAgencyId;

	/**
	 * Model names offered by selectEditType. The chosen string itself, not its index, is shown and
	 * saved.
	 */
	private String[] mType = { "宝骏630 1.8L MT", "宝骏630 1.8L AT", "宝骏630 1.5L MT 2014款", "宝骏630 1.5L AT 2014款",
			"宝骏610 1.5L MT", "宝骏610 1.5L AT", "宝骏730 1.5L MT", "宝骏730 1.8L MT", "宝骏乐驰", };
	
	/**
	 * The handler holds the activity only through a WeakReference, so a pending response does not
	 * keep a finished activity reachable.
	 */
	private Handler mHandler = new EditOrderHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editorder);
		setTitle(R.string.editorder_title);
		initView();
	}

	/**
	 * Restores a saved form. The "edit_name" key serves as the marker that a save happened,
	 * because doEditSave writes every key in the same commit.
	 */
	private void initView() {
		mProgressDialog = Utils.getWaitProgressDialog(this, getResources().getString(R.string.waitdialog_common));
		mEditNameEt = (EditText) findViewById(R.id.et_edit_name);
		mEditSexTv = (TextView) findViewById(R.id.tv_edit_sex);
		mEditPhoneNumEt = (EditText) findViewById(R.id.et_edit_phone_num);
		mEditTypeTv = (TextView) findViewById(R.id.tv_edit_motorcycle_type);
		mEditProvinceTv = (TextView) findViewById(R.id.tv_edit_province);
		mEditCityTv = (TextView) findViewById(R.id.tv_edit_city);
		mEditAgencyTv = (TextView) findViewById(R.id.tv_edit_angency);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Called before restoring, so the province arrays exist whenever a cached dealer list is
		// present.
		addProvince();
		String name = mPref.getString("edit_name", null);
		if (name != null) {
			String sex = mPref.getString("edit_sex", null);
			String phone = mPref.getString("edit_phone", null);
			String type = mPref.getString("edit_type", null);
			String province = mPref.getString("edit_province", null);
			String city = mPref.getString("edit_city", null);
			String agency = mPref.getString("edit_agency", null);
			// A missing id reads back as -1, which leaves that step unchosen.
			int provinceId = mPref.getInt("edit_province_id", -1);
			int cityId = mPref.getInt("edit_city_id", -1);
			int agencyId = mPref.getInt("edit_agency_id", -1);
			mEditNameEt.setText(name);
			mEditSexTv.setText(sex);
			mEditPhoneNumEt.setText(phone);
			mEditTypeTv.setText(type);
			mEditProvinceTv.setText(province);
			mEditCityTv.setText(city);
			mEditAgencyTv.setText(agency);
			mProNumId = provinceId;
			mCityNumId = cityId;
			mAgencyNumId = agencyId;
		}
		// One Toast is reused, so each validation message replaces the text of the same toast.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}

	/**
	 * 选择性别
	 * 
	 * @param view
	 *            性别按钮
	 */
	public void selectEditSex(View view) {
		// Each of the two buttons writes its own label into mEditSexTv. No index is kept, so the
		// label text is what gets saved.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.order_select_sex));
		builder.setPositiveButton(getResources().getString(R.string.order_select_feman), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mEditSexTv.setText(getResources().getString(R.string.order_select_feman));
			}
		});

		builder.setNeutralButton(getResources().getString(R.string.order_select_man),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mEditSexTv.setText(getResources().getString(R.string.order_select_man));
					}
				});
		

		builder.create().show();
		
		// 统计代码
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
				.createEvent("android_按钮点击", // Event category (required)
						"选择性别", // Event action (required)
						null, // Event label
						null) // Event value
				.build());
	}

	public void selectEditType(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.order_select_type));
		builder.setItems(mType, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the clicked row index into mType, so row 0 shows mType[0].
				mEditTypeTv.setText(mType[which]);
			}
		});
		builder.create();
		builder.show();
	}

	public void selectEditProvince(View view) {
		// With a cached list, the dialog opens directly from the arrays addProvince built. Without
		// one, the list is fetched and the handler's SERVICE_GETDEALERLIST case builds the arrays
		// and then opens the dialog.
		String appdealerlist = mPref.getString("dealerlist_baojunpro", null);
		if (appdealerlist != null) {
			selectProvince();
		} else {
			BaoJunAppHttpService.getDealerList(this, mHandler);
		}
		
		// 统计代码
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
				.createEvent("android_按钮点击", // Event category (required)
						"选择省份", // Event action (required)
						null, // Event label
						null) // Event value
				.build());
	}

	public void selectEditCity(View view) {
		// Cities depend on a province, so a request is sent only once an id is chosen. The id
		// travels as a decimal string, for example 12 becomes "12". The progress dialog stays up
		// until the handler dismisses it on a reply.
		if (mProNumId != -1) {
			mProgressDialog.show();
			BaoJunAppHttpService.getCity(this, mHandler, mProNumId + "");
		} else {
			mToast.setText(R.string.order_advance_select_province);
			mToast.show();
		}
		
		// 统计代码
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
				.createEvent("android_按钮点击", // Event category (required)
						"选择城市", // Event action (required)
						null, // Event label
						null) // Event value
				.build());
	}

	public void selectEditAngency(View view) {
		// Same gate one level down: dealers are requested only for a chosen city id.
		if (mCityNumId != -1) {
			mProgressDialog.show();
			BaoJunAppHttpService.getAgency(this, mHandler, mCityNumId + "");
		} else {
			mToast.setText(R.string.order_advance_select_city);
			mToast.show();
		}
		
		// 统计代码
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
				.createEvent("android_按钮点击", // Event category (required)
						"选择经销商", // Event action (required)
						null, // Event label
						null) // Event value
				.build());
	}

	/**
	 * Checks the fields in a fixed order (name, sex, phone, model, province, city, dealer) and
	 * shows the message for the first missing one, so each tap reports a single problem. Text is
	 * trimmed first, so whitespace-only input counts as empty. The location steps are checked by
	 * id rather than by their text.
	 */
	public void doEditSave(View view) {
		String name = mEditNameEt.getText().toString().trim();
		int nameLen = name.length();
		String sex = mEditSexTv.getText().toString().trim();
		int sexLen = sex.length();
		String phone = mEditPhoneNumEt.getText().toString().trim();
		int numberLen = phone.length();
		String type = mEditTypeTv.getText().toString().trim();
		int typeLen = type.length();
		String province = mEditProvinceTv.getText().toString().trim();
		String city = mEditCityTv.getText().toString().trim();
		String agency = mEditAgencyTv.getText().toString().trim();
		if (nameLen > 0) {
			if (sexLen > 0) {
				if (numberLen > 0) {
					if (typeLen > 0) {
						if (mProNumId != -1) {
							if (mCityNumId != -1) {
								if (mAgencyNumId != -1) {
									// Stores the form text and the three ids together; initView
									// reads the same keys back on the next visit.
									mPref.edit().putString("edit_name", name).putString("edit_sex", sex)
											.putString("edit_phone", phone).putString("edit_type", type)
											.putString("edit_province", province).putString("edit_city", city)
											.putString("edit_agency", agency).putInt("edit_province_id", mProNumId)
											.putInt("edit_city_id", mCityNumId).putInt("edit_agency_id", mAgencyNumId)
											.commit();
									/**
									 * 将预约界面的姓名和电话号码与个人中的姓名和电话号码同步
									 */
									mPref.edit().putString("userinfo_name", name).putString("userinfo_phone", phone).commit();
									mToast.setText("保存成功");
									mToast.show();
									// RESULT_OK tells the caller that a save happened before this
									// screen closes.
									setResult(RESULT_OK);
									finish();
								} else {
									// 经销商为空
									mToast.setText(R.string.order_advance_select_agency);
									mToast.show();
								}
							} else {
								// 城市为空
								mToast.setText(R.string.order_advance_select_city);
								mToast.show();
							}
						} else {
							// 省份为空
							mToast.setText(R.string.order_advance_select_province);
							mToast.show();
						}
					} else {
						// 选择车型为空
						mToast.setText(R.string.order_type_empty);
						mToast.show();
					}
				} else {
					// 电话号码为空
					mToast.setText(R.string.order_phone_empty);
					mToast.show();
				}
			} else {
				// 请选择性别
				mToast.setText(R.string.order_sex_empty);
				mToast.show();
			}
		} else {
			// 姓名为空
			mToast.setText(R.string.order_name_empty);
			mToast.show();
		}
		
		// 统计代码
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		// The event is sent whether or not validation passed.
		easyTracker.send(MapBuilder
				.createEvent("android_按钮点击", // Event category (required)
						"保存预约", // Event action (required)
						null, // Event label
						null) // Event value
				.build());
	}

	/**
	 * Ids are parsed from the strings in mProvinceId, and a non-numeric id throws
	 * NumberFormatException. Picking the same province again, for example id 5 while mProNumId is
	 * 5, keeps the city and dealer already chosen.
	 */
	private void selectProvince() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.order_select_province));
		builder.setItems(mProvinceName, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mEditProvinceTv.setText(mProvinceName[which]);
				int proNumId = Integer.parseInt(mProvinceId[which]);
				// A new province clears the city and dealer picked in the old one.
				if (proNumId != mProNumId) {
					mEditCityTv.setText("");
					mCityNumId = -1;
					mEditAgencyTv.setText("");
					mAgencyNumId = -1;
				}
				mProNumId = proNumId;
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Parses the cached JSON object, takes its "BaoJunPro" array, converts it to Province objects
	 * and sorts them with PinyinComparator, then copies names and ids into the parallel arrays in
	 * that sorted order. With no cache, the arrays are left as they are. A JSONException is
	 * printed and leaves the fields unchanged, because it can only occur before they are
	 * reassigned.
	 */
	private void addProvince() {
		String appdealerlist = mPref.getString("dealerlist_baojunpro", null);
		try {
			if (null != appdealerlist) {
				JSONArray jsonArray = (JSONArray) new JSONObject(appdealerlist).get("BaoJunPro");
				mProvinceList = ProvinceJsonConverter.convertJsonArrayToItemList(jsonArray);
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
	 * Created in the activity's field initializer, so it runs on the main thread and can touch
	 * views and activity fields directly.
	 */
	static class EditOrderHandler extends Handler {
		private final WeakReference<EditOrderActivity> mRef;
		
		public EditOrderHandler(EditOrderActivity activity) {
			mRef = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final EditOrderActivity act = mRef.get();
			// the activity may already be gone when the response arrives
			if (act == null) {
				return;
			}
			// Every reply dismisses the progress dialog first, whatever its type; dismissing a
			// dialog that is not showing has no effect.
			act.mProgressDialog.dismiss();

			Bundle bundle = msg.getData();
			switch (msg.what) {
			case HttpConstant.RESPONSE_ERROR:
				// 请求出错
				Toast.makeText(act, (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case HttpConstant.SERVICE_GETDEALERLIST:
				// 经销商列表已获取
				act.addProvince();
				act.selectProvince();
				break;
			case HttpConstant.SERVICE_CITY:
				// 城市列表
				act.mCityList = (ArrayList<City>) bundle.getSerializable("citylist");
				int citySize = act.mCityList.size();
				act.mCityName = new String[citySize];
				act.mCityId = new String[citySize];
				for (int i = 0; i < citySize; i++) {
					act.mCityName[i] = act.mCityList.get(i).getName();
					act.mCityId[i] = act.mCityList.get(i).getId();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				builder.setTitle(act.getResources().getString(R.string.order_select_city));
				builder.setItems(act.mCityName, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						act.mEditCityTv.setText(act.mCityName[which]);
						int cityNumId = Integer.parseInt(act.mCityId[which]);
						// A new city clears the dealer picked in the old one.
						if (cityNumId != act.mCityNumId) {
							act.mEditAgencyTv.setText("");
							act.mAgencyNumId = -1;
						}
						act.mCityNumId = cityNumId;
					}
				});
				builder.create();
				builder.show();
				break;
			case HttpConstant.SERVICE_AGENCY:
				// 经销商列表
				act.mAgencyList = (ArrayList<Agency>) bundle.getSerializable("agencylist");
				int agencySize = act.mAgencyList.size();
				act.mAgencyName = new String[agencySize];
				act.mAgencyId = new String[agencySize];
				for (int i = 0; i < agencySize; i++) {
					act.mAgencyName[i] = act.mAgencyList.get(i).getName();
					act.mAgencyId[i] = act.mAgencyList.get(i).getId();
				}
				AlertDialog.Builder builderAgency = new AlertDialog.Builder(act);
				builderAgency.setTitle(act.getResources().getString(R.string.order_select_agency));
				builderAgency.setItems(act.mAgencyName, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						act.mEditAgencyTv.setText(act.mAgencyName[which]);
						act.mAgencyNumId = Integer.parseInt(act.mAgencyId[which]);
					}
				});
				builderAgency.create();
				builderAgency.show();
				break;
			case HttpConstant.SERVICE_ORDER:
				// 预约提交结果
				String result = (String) bundle.get("result");
				// A result of "1" shows the success text; any other value shows the failure text.
				if (result.equals("1")) {
					Toast.makeText(act, act.getResources().getString(R.string.order_submit_success),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(act, act.getResources().getString(R.string.order_submit_false), Toast.LENGTH_LONG)
							.show();
				}
				break;
			}
		}
	}
}
