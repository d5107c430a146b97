/*
 * Collects one insurance record for the car whose VIN is stored in default preferences under
 * "car_master_vin". The car type and insurer come from fixed pick lists, the two dates from date
 * pickers, and the policy code from a text field. onAddInsurance validates in two stages: every
 * field must be filled, then the end date must fall strictly after the start date. It then builds
 * an InsuranceRecord, shows a wait dialog and passes the record to
 * BaoJunAppHttpService.addinsurance along with the handler. On success the handler returns that
 * same record to the caller as a result; on failure it shows a toast and leaves the screen open.
 */
package cn.velnotra.baojun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.InsuranceRecord;
import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddAutoInsuranceActivity extends BaseActivity {
	private TextView mCarTypeTv, mCompanyTv, mStartdateTv, mEnddateTv;
	private EditText mCodeEt;
	private ProgressDialog mWaitProgressDialog;
	private AddAutoInsuranceHandler mHandler;
	/**
	 * One yyyy-MM-dd formatter serves the hints, both date pickers and checkDateValid, so the text
	 * written into the date fields is exactly what parse expects back.
	 */
	private SimpleDateFormat mSdf;
	/**
	 * Kept as a field so the handler's success branch can return the same record that was sent.
	 */
	private InsuranceRecord mInsuranceRecord;
	/**
	 * A single toast reused for every validation message; each check calls setText on it before
	 * show.
	 */
	private Toast mToast;
	private String mVin;
	/**
	 * The which index passed to each pick dialog's listener indexes straight into these arrays.
	 */
	private static String[] sCarTypes = { "宝骏730", "宝骏610", "宝骏630", "五菱宏光S",
			"宝骏乐驰" };
	private static String[] sInsuranceCompanys = { "永城保险", "都邦保险", "天平保险",
			"阳光相互保险", "安华保险", "大地车险", "永安车险", "安邦车险", "华安保险", "中国信保", "平安车险",
			"人保车险", "太保车险", "中联车险", "天安车险", "太平保险", "阳光保险", "华泰保险", "大众保险",
			"亚美保险", "安信农业保险", "三星财产保险", "安联保险", "中银保险", "渤海保险" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addautoinsurance);
		setTitle(R.string.insurancerecord_title);
		mSdf = new SimpleDateFormat("yyyy-MM-dd");
		mHandler = new AddAutoInsuranceHandler(this);

		initView();
		addListener();
	}

	private void initView() {
		mCarTypeTv = (TextView) findViewById(R.id.tv_addinsurance_cartype);
		mCompanyTv = (TextView) findViewById(R.id.tv_addinsurance_insurance);
		mCodeEt = (EditText) findViewById(R.id.et_addinsurance_code);
		mStartdateTv = (TextView) findViewById(R.id.tv_addinsurance_startdate);
		mEnddateTv = (TextView) findViewById(R.id.tv_addinsurance_enddate);
		mWaitProgressDialog = Utils.getWaitProgressDialog(this,
				getResources().getString(R.string.waitdialog_addinsurance));
		// Stays null when the preference has never been written; it is passed to the request
		// unchanged.
		mVin = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"car_master_vin", null);
		// Today's date is only a hint, so the field's text stays empty until a date is picked, and
		// checkNotNull still rejects a date that was never chosen.
		mStartdateTv.setHint(mSdf.format(new Date(System.currentTimeMillis())));
		mEnddateTv.setHint(mSdf.format(new Date(System.currentTimeMillis())));
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}

	private void addListener() {
		// The numbers 1 to 4 choose the branch in TextViewClickListener.onClick: car type,
		// insurer, start date, end date.
		mCarTypeTv.setOnClickListener(new TextViewClickListener(1));
		mCompanyTv.setOnClickListener(new TextViewClickListener(2));
		mStartdateTv.setOnClickListener(new TextViewClickListener(3));
		mEnddateTv.setOnClickListener(new TextViewClickListener(4));
	}

	private void showCarTypeDialog() {
		AlertDialog carTypeDialog = new AlertDialog.Builder(this).setItems(
				sCarTypes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCarTypeTv.setText(sCarTypes[which]);
					}
				}).create();

		carTypeDialog.show();
	}

	private void showInsuranceCompanyDialog() {
		AlertDialog insuranceCompanyDialog = new AlertDialog.Builder(this)
				.setItems(sInsuranceCompanys,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mCompanyTv.setText(sInsuranceCompanys[which]);
							}
						}).create();
		insuranceCompanyDialog.show();
	}

	private void showStartDatePickerDialog() {
		// The picker opens on today's date; Calendar.MONTH and the picker's monthOfYear are both
		// zero-based, so the value passes through unchanged.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						// set keeps the current time of day, and only the date part survives
						// formatting; monthOfYear 0 is written as "01".
						calendar.set(year, monthOfYear, dayOfMonth);
						String selectedDate = mSdf.format(calendar.getTime());
						mStartdateTv.setText(selectedDate);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	private void showEndDatePickerDialog() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, monthOfYear, dayOfMonth);
						String selectedDate = mSdf.format(calendar.getTime());
						mEnddateTv.setText(selectedDate);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	/**
	 * Checks fields in form order and shows a toast only for the first empty one. It returns true
	 * only when all five are non-empty; for example, an empty code with an empty start date
	 * reports only the code.
	 */
	private boolean checkNotNull(String carType, String company, String code,
			String startdate, String enddate) {
		boolean valid = false;
		if (carType.equals("") || carType == null) {
			mToast.setText(R.string.toast_addinsurance_cartype_empty);
			mToast.show();
		} else if (company.equals("") || company == null) {
			mToast.setText(R.string.toast_addinsurance_company_empty);
			mToast.show();
		} else if (code.equals("") || code == null) {
			mToast.setText(R.string.toast_addinsurance_code_empty);
			mToast.show();
		} else if (startdate.equals("") || startdate == null) {
			mToast.setText(R.string.toast_addinsurance_startdate_empty);
			mToast.show();
		} else if (enddate.equals("") || enddate == null) {
			mToast.setText(R.string.toast_addinsurance_enddate_empty);
			mToast.show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Parses both strings with mSdf. A ParseException is logged and yields false with no toast.
	 */
	private boolean checkDateValid(String startdate, String enddate) {
		boolean valid = false;
		try {
			Date start = mSdf.parse(startdate);
			Date end = mSdf.parse(enddate);
			// The end date must be strictly later, so equal start and end dates are rejected with
			// the illegal-date toast.
			if (end.getTime() <= start.getTime()) {
				mToast.setText(R.string.toast_addinsurance_date_illegal);
				mToast.show();
			} else {
				valid = true;
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return valid;
	}

	public void onAddInsurance(final View view) {
		// Only the car type is trimmed; the other values are checked and sent as typed, so a code
		// made of spaces passes checkNotNull.
		String carType = mCarTypeTv.getText().toString().trim();
		String company = mCompanyTv.getText().toString();
		String code = mCodeEt.getText().toString();
		String startdate = mStartdateTv.getText().toString();
		String enddate = mEnddateTv.getText().toString();
		if (checkNotNull(carType, company, code, startdate, enddate)) {
			if (checkDateValid(startdate, enddate)) {
				// Shown just before the request; each reply branch the handler knows dismisses it.
				mWaitProgressDialog.show();
				mInsuranceRecord = new InsuranceRecord();
				mInsuranceRecord.setCarType(carType);
				mInsuranceRecord.setInsurance(company);
				mInsuranceRecord.setCode(code);
				mInsuranceRecord.setStartdate(startdate);
				mInsuranceRecord.setEnddate(enddate);
				BaoJunAppHttpService.addinsurance(mHandler, mVin,
						mInsuranceRecord);
			}
		}
	}

	/**
	 * One listener class serves all four views, with mWhich selecting the dialog to open and the
	 * analytics event to send.
	 */
	private class TextViewClickListener implements View.OnClickListener {
		private int mWhich;

		public TextViewClickListener(int which) {
			this.mWhich = which;
		}

		@Override
		public void onClick(View v) {
			switch (mWhich) {
			case 1:
				showCarTypeDialog();
				// Google Analytics: button click event
				EasyTracker carTypeTracker = EasyTracker
						.getInstance(AddAutoInsuranceActivity.this);
				carTypeTracker.send(MapBuilder.createEvent(
						"android_按钮点击", "选择车型", null, null)
						.build());
				break;
			case 2:
				showInsuranceCompanyDialog();
				// Google Analytics: button click event
				EasyTracker companyTracker = EasyTracker
						.getInstance(AddAutoInsuranceActivity.this);
				companyTracker.send(MapBuilder.createEvent(
						"android_按钮点击", "选择保险公司", null, null)
						.build());
				break;
			case 3:
				showStartDatePickerDialog();
				// Google Analytics: button click event
				EasyTracker startDateTracker = EasyTracker
						.getInstance(AddAutoInsuranceActivity.this);
				startDateTracker.send(MapBuilder.createEvent(
						"android_按钮点击", "选择起始日期", null,
						null).build());
				break;
			case 4:
				showEndDatePickerDialog();
				// Google Analytics: button click event
				EasyTracker endDateTracker = EasyTracker
						.getInstance(AddAutoInsuranceActivity.this);
				endDateTracker.send(MapBuilder.createEvent(
						"android_按钮点击", "选择结束日期", null, null)
						.build());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reaches the activity only through a SoftReference, and handleMessage returns early once that
	 * reference has been cleared.
	 */
	private static class AddAutoInsuranceHandler extends Handler {
		private SoftReference<AddAutoInsuranceActivity> mRef;

		public AddAutoInsuranceHandler(AddAutoInsuranceActivity act) {
			mRef = new SoftReference<AddAutoInsuranceActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			AddAutoInsuranceActivity act = mRef.get();
			// the activity may already be gone when the response arrives
			if (act == null) {
				return;
			}
			switch (msg.what) {
			// On success, the record built in onAddInsurance is put in the result Intent under
			// "addinsurance_record" with RESULT_OK, and the activity finishes.
			case HttpConstant.SERVICE_ADDINSURANCE:
				act.mWaitProgressDialog.dismiss();
				Intent data = new Intent();
				data.putExtra("addinsurance_record",
						act.mInsuranceRecord);
				act.setResult(Activity.RESULT_OK, data);
				act.finish();
				break;
			case HttpConstant.RESPONSE_ERROR:
				act.mWaitProgressDialog.dismiss();
				// For RESPONSE_ERROR, the text to show is carried in msg.obj as a String.
				Toast.makeText(act, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case HttpConstant.REQUEST_FAILURE:
				act.mWaitProgressDialog.dismiss();
				Toast.makeText(act, R.string.toast_common_network_failed,
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		// The activityStart call here pairs with activityStop in onStop, bracketing the time the
		// screen is visible.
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
