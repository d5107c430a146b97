/*
 * Lets the user enter one fuel-up record, or shows an existing one read-only. With no record in
 * the intent, the time defaults to now, and two text watchers keep oil mass equal to total price
 * divided by oil price while either field is edited. doComplete checks the fields in order, stores
 * a new OilConsumption through OilConsumptionHelper and closes the screen. When a record is passed
 * under "oilconsumption_list", its values fill disabled fields and doComplete only finishes.
 * selectTime replaces the time text with a date and time picked in a dialog.
 */
package cn.velnotra.baojun;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.velnotra.baojun.database.OilConsumptionHelper;
import cn.velnotra.baojun.model.OilConsumption;
import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Locale;

public class AddOilConsumptionActivity extends BaseActivity {
	private final String Tag = "AddOilConsumptionActivity";
	
	/**
	 * Record passed in through the intent. Null means a new entry is being made, and both initData
	 * and doComplete branch on it.
	 */
	private OilConsumption mOilConsumption;
	
	private TextView mCurrentTimeTv;
	private EditText mKilometerEt;
	private EditText mTotalPriceEt;
	private EditText mOilPriceEt;
	private TextView mOilMassTv;
	
	/**
	 * A single Toast is reused for every message; its text is set just before each show.
	 */
	private Toast mToast;
	
	//设置时间dialog
	private Dialog mDialog;
	private TimePicker mTp;
	private DatePicker mDp;
	private TextView mDetermineTv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addoilconsumption);
		setTitle(R.string.addoilconsumption_title);
		// initView has to run first, because initData writes into the views that initView looks
		// up.
		initView();
		initData();
	}
	
	private void initData() {
		mOilConsumption = (OilConsumption)getIntent().getSerializableExtra(
				"oilconsumption_list");
		if(mOilConsumption == null) {
			//初始化当前时间
			mCurrentTimeTv.setText(Utils.convertDate(System.currentTimeMillis()));
			
			// Worked example: a total of 100 and a price of 7.5 give 100 / 7.5 = 13.33 as the oil
			// mass. In this watcher `s` is the total-price text.
			mTotalPriceEt.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String totalPriceStr = mTotalPriceEt.getText().toString().trim();
					String oilPriceStr = mOilPriceEt.getText().toString().trim();
					// Text that starts with "." leaves oil mass as it was. An empty total or price,
					// or one that is a lone ".", clears it.
					if(!s.toString().startsWith(".")) {
						if(totalPriceStr.length() > 0 && !totalPriceStr.equals(".")) {
							if(oilPriceStr.length() > 0 && !oilPriceStr.equals(".")) {
								Double totalPrice = Double.valueOf(totalPriceStr);
								Double oilPrice = Double.valueOf(oilPriceStr);
								// A zero price leaves the previous mass in place rather than
								// dividing by zero.
								if(oilPrice.doubleValue() != 0) {
									mOilMassTv.setText(String.format(Locale.US, "%.2f", totalPrice.doubleValue()/oilPrice.doubleValue()));
								}
								Log.d(Tag, "tp="+totalPrice+",op="+oilPrice);
							} else {
								mOilMassTv.setText("");
							}
						} else {
							mOilMassTv.setText("");
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
				});
			
			// Applies the same rule as the total-price watcher, so an edit to either field
			// recomputes the mass. Here `s` is the price text, so the leading-"." check applies to
			// the price.
			mOilPriceEt.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String totalPriceStr = mTotalPriceEt.getText().toString().trim();
					String oilPriceStr = mOilPriceEt.getText().toString().trim();
					if(!s.toString().startsWith(".")) {
						if(totalPriceStr.length() > 0 && !totalPriceStr.equals(".")) {
							if(oilPriceStr.length() > 0 && !oilPriceStr.equals(".")) {
								Double totalPrice = Double.valueOf(totalPriceStr);
								Double oilPrice = Double.valueOf(oilPriceStr);
								if(oilPrice.doubleValue() != 0) {
									mOilMassTv.setText(String.format(Locale.US, "%.2f", totalPrice.doubleValue()/oilPrice.doubleValue()));
								}
								Log.d(Tag, "tp="+totalPrice+",op="+oilPrice);
							} else {
								mOilMassTv.setText("");
							}
						} else {
							mOilMassTv.setText("");
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} else {
			// With an existing record, every value is shown with two decimals and all fields are
			// disabled. No watchers are attached, so the stored mass is shown as it is.
			mCurrentTimeTv.setText(mOilConsumption.getTime());
			mKilometerEt.setText(String.format("%.2f", mOilConsumption.getKilometer()));
			mTotalPriceEt.setText(String.format("%.2f", mOilConsumption.getTotalMoney()));
			mOilPriceEt.setText(String.format("%.2f", mOilConsumption.getOilPrice()));
			mOilMassTv.setText(String.format("%.2f", mOilConsumption.getOilMass()));
			mCurrentTimeTv.setEnabled(false);
			mKilometerEt.setEnabled(false);
			mTotalPriceEt.setEnabled(false);
			mOilPriceEt.setEnabled(false);
			mOilMassTv.setEnabled(false);
		}
	}

	private void initView() {
		mCurrentTimeTv = (TextView)findViewById(R.id.tv_current_time);
		mKilometerEt = (EditText)findViewById(R.id.et_kilometer);
		mTotalPriceEt = (EditText)findViewById(R.id.et_total_price);
		mOilPriceEt = (EditText)findViewById(R.id.et_oil_price);
		mOilMassTv = (TextView)findViewById(R.id.et_oil_mass);
		// The Toast is created with empty text because each message is set just before it is
		// shown.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}
	
	/**
	 * Fields are checked in the order kilometer, total, price, mass. Only the first empty one (a lone
	 * "." counts as empty) is reported, and nothing is saved.
	 */
	public void doComplete(View v) {
		// Only a new entry is validated and saved. For an existing record the screen just closes.
		if(mOilConsumption == null) {
			String kilometerStr = mKilometerEt.getText().toString().trim();
			String totalPriceStr = mTotalPriceEt.getText().toString().trim();
			String oilPriceStr = mOilPriceEt.getText().toString().trim();
			String oilMassStr = mOilMassTv.getText().toString().trim();
			// The time is saved exactly as displayed: either the Utils.convertDate text or the
			// "yyyy-MM-dd HH:mm" string built in selectTime.
			String time = mCurrentTimeTv.getText().toString().trim();
			if(kilometerStr.length() > 0 && !kilometerStr.equals(".")) {
				if(totalPriceStr.length() > 0 && !totalPriceStr.equals(".")) {
					if(oilPriceStr.length() > 0 && !oilPriceStr.equals(".")) {
						if(oilMassStr.length() > 0) {
							Double kilometer = Double.valueOf(kilometerStr);
							Double totalPrice = Double.valueOf(totalPriceStr);
							Double oilPrice = Double.valueOf(oilPriceStr);
							// Oil mass is parsed back from its two-decimal display, which the
							// watchers write with a dot in any locale, so the saved value is the
							// rounded one.
							Double oilMass = Double.valueOf(oilMassStr);
							OilConsumption oilConsumption = new OilConsumption();
							oilConsumption.setKilometer(kilometer);
							oilConsumption.setOilMass(oilMass);
							oilConsumption.setOilPrice(oilPrice);
							oilConsumption.setTime(time);
							oilConsumption.setTotalMoney(totalPrice);
							
							OilConsumptionHelper oilConsumptionHelper = new OilConsumptionHelper(
									AddOilConsumptionActivity.this);
							// The record is stored before the success toast and finish, so it
							// already exists when the screen closes.
							oilConsumptionHelper.addOilConsumption(oilConsumption);
							
							mToast.setText(R.string.addoilconsumption_save_success);
							mToast.show();
							finish();
						} else {
							mToast.setText(R.string.addoilconsumption_oilmass_empty);
							mToast.show();
						}
					} else {
						mToast.setText(R.string.addoilconsumption_oilprice_empty);
						mToast.show();
					}
				} else {
					mToast.setText(R.string.addoilconsumption_totalprice_empty);
					mToast.show();
				}
			} else {
				mToast.setText(R.string.addoilconsumption_currentkilometer_empty);
				mToast.show();
			}
		} else {
			finish();
		}
		// The "完成" click event is sent on every call: after a save, after a missing-field message,
		// and when an existing record is only viewed.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
				.createEvent("android_按钮点击",     // Event category (required)
	                   "完成",  // Event action (required)
	                   null,   // Event label
	                   null)            // Event value
	      .build()
	     );
	}
	
	/**
	 * A new dialog is built on each call and its views are looked up after show(). Dates later
	 * than the current moment cannot be chosen.
	 */
	public void selectTime(View v) {
		mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.date_time_picker);
		mDialog.setTitle(getResources().getString(R.string.addoilconsumption_select_time));
		mDialog.show();
		mTp = (TimePicker) mDialog.findViewById(R.id.timePicker);
		mDp = (DatePicker) mDialog.findViewById(R.id.datePicker);
		mDp.setMaxDate(System.currentTimeMillis());
		
		mDetermineTv = (TextView) mDialog.findViewById(R.id.tv_determine);
		mDetermineTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != mDialog) {
					mDialog.dismiss();
					if(mTp != null & mDp != null) {
						// getMonth is zero-based, hence the +1. Example: month index 2, day 5 and
						// time 9:07 become "-03-05 09:07" after the year.
						mCurrentTimeTv.setText(new StringBuilder().append(mDp.getYear())
								.append("-").append(format(mDp.getMonth()+1))
								.append("-").append(format(mDp.getDayOfMonth()))
								.append(" ").append(format(mTp.getCurrentHour()))
								.append(":").append(format(mTp.getCurrentMinute()))
								.toString());
					}
				}
			}
		});
		
		
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
				.createEvent("android_按钮点击",     // Event category (required)
	                   "选择时间",  // Event action (required)
	                   null,   // Event label
	                   null)            // Event value
	      .build()
	     );
	}
	
	/**
	 * Pads a single-character number to two digits, so 7 becomes "07" and 12 stays "12".
	 */
	private String format(int number) {
		String str = number+"";
		if(str.length() == 1) {
			str = "0"+str;
		}
		return str;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking starts in onStart and stops in onStop, so it covers the time the
		// activity is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
}
