/*
 * Lets the user record the date of the last vehicle inspection and set a dated alarm reminder,
 * both kept in the default SharedPreferences under carinspection_date and carinspection_reminder.
 * One date picker is opened with tag 0 for the last-inspection date and tag 1 for the reminder.
 * CarInspectionDateSetListener stores and displays the first, or schedules an AlarmManager
 * broadcast to ReminderReceiver for the second. Unchecking the reminder box cancels that broadcast
 * through the same PendingIntent built by getPendingIntent.
 */
package cn.velnotra.baojun;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.velnotra.baojun.model.MasterInfo;
import cn.velnotra.baojun.receiver.ReminderReceiver;
import cn.velnotra.baojun.utils.DateUtils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CarInspectionActivity extends BaseActivity {
	private static final String TAG = "AnnualReminderActivity";
	private TextView mAnnunalDateBeforeTv;
	private TextView mAnnunalDaysTv;
	private TextView mAnnunalDateSuggestTv;
	private CheckBox mSetReminderCb;
	private SharedPreferences mPref;
	private boolean mReminderTag;
	private AlarmManager mAlarmManager;
	private String mReminderDate;
	private MasterInfo mMasterInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carinspectionreminder);
		setTitle(R.string.carinpection_title);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Read from the launching intent; getPendingIntent reads its YHMC value, so it must be
		// present whenever an alarm is set or cancelled.
		mMasterInfo = (MasterInfo) getIntent().getSerializableExtra("intent_masterinfo");
		mReminderTag = mPref.getBoolean("carinspection_reminder", false);
		mAnnunalDateBeforeTv = (TextView) findViewById(R.id.tv_annunal_date_before);
		mAnnunalDateBeforeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDatePickerDialog(0);
				//send analytics event
				EasyTracker easyTracker = EasyTracker.getInstance(CarInspectionActivity.this);
				easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
						"选择上次车检时间",  // action
						null,             // label
						null)            // value
						.build());
			}
		});
		mAnnunalDaysTv = (TextView) findViewById(R.id.tv_annunal_days);
		mAnnunalDateSuggestTv = (TextView) findViewById(R.id.tv_annunal_date_suggest);
		//初始化checkbox的选中状态，设置选中监听事件
		mSetReminderCb = (CheckBox) findViewById(R.id.cb_annunal_set_reminder);
		// The box is set from the stored flag before its listener is attached, so restoring the
		// state neither opens a picker nor cancels an alarm.
		if (mReminderTag) {
			mSetReminderCb.setChecked(true);
		}else{
			mSetReminderCb.setChecked(false);
		}
		mSetReminderCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					showDatePickerDialog(1);
				}else{
					// AlarmManager matches PendingIntents by action and component and ignores
					// extras, so this cancels the scheduled alarm even when mReminderDate is still
					// null after the activity was recreated.
					mAlarmManager.cancel(getPendingIntent(mReminderDate));
					mPref.edit().putBoolean("carinspection_reminder", false).commit();
				}
				
				//send analytics event
				EasyTracker easyTracker = EasyTracker.getInstance(CarInspectionActivity.this);
				easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
						"选择车检提醒时间",  // action
						null,             // label
						null)            // value
						.build());
			}
		});
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Nothing is stored until a first date is picked; the text views keep their layout
		// defaults until then.
		String annunalDateBefore = mPref.getString("carinspection_date", null);
		if (annunalDateBefore != null) {
			updateView(annunalDateBefore);
		}
	}
	
	private void updateView(String annunalDateBefore) {
		String annunalDateSuggest = DateUtils.getSuggestAnnunalDate(annunalDateBefore);
		mAnnunalDateBeforeTv.setText(annunalDateBefore);
		// The day count is computed against the current time on each update, so it only advances
		// when this view is refreshed.
		mAnnunalDaysTv.setText("距现在已经有" + DateUtils.getDaysBetweenTwoDate(annunalDateBefore, System.currentTimeMillis()) + "天");
		mAnnunalDateSuggestTv.setText(annunalDateSuggest);
	}
	
	private PendingIntent getPendingIntent(String alarmDate) {
		Intent intent = new Intent(this, ReminderReceiver.class);
		intent.setAction("cn.velnotra.baojun.annunalreminder");
		intent.putExtra("reminder_date", alarmDate);
		intent.putExtra("carinspection", true);
		intent.putExtra("reminder_cx", mMasterInfo.getYHMC());
		// Request code 0 and the fixed action make every call produce the same PendingIntent;
		// FLAG_UPDATE_CURRENT refreshes its extras, so a newly set alarm replaces the previous
		// one.
		return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/** 
	 * 显示选日期对话框 
	 */
	private void showDatePickerDialog(int tag) {
	    // The picker opens on today's date regardless of any stored date.
	    Calendar calendar = Calendar.getInstance();
	    DatePickerDialog datePickerDialog = new DatePickerDialog(
	    		this, 
	    		new CarInspectionDateSetListener(tag), 
	    		calendar.get(Calendar.YEAR), 
	    		calendar.get(Calendar.MONTH), 
	    		calendar.get(Calendar.DAY_OF_MONTH));
	    // Cancelling the reminder's picker sets no alarm, so the box is cleared again.
	    if (tag != 0) {
	    	datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    		
	    		@Override
	    		public void onCancel(DialogInterface dialog) {
	    			mSetReminderCb.setChecked(false);
	    		}
	    	});
	    }
	    datePickerDialog.show();
	} 
	
	private class CarInspectionDateSetListener implements DatePickerDialog.OnDateSetListener {
		private int mTag = 0;
		public CarInspectionDateSetListener(int tag) {
			mTag = tag;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months start at 0, hence the +1; no zero padding is added, so monthOfYear
			// 2 and dayOfMonth 5 end in "-3-5".
			String selectedDate = new StringBuffer()
				.append(year)
				.append("-")
				.append(monthOfYear+1)
				.append("-")
				.append(dayOfMonth)
				.toString();
			if (mTag == 0) {
				updateView(selectedDate);
				mPref.edit().putString("carinspection_date", selectedDate).commit();
			}else{
				try {
					mReminderDate = selectedDate;
					// SimpleDateFormat parsing accepts one-digit month and day fields, and the
					// result is local midnight of the chosen day, so that is when the alarm fires;
					// a day already past makes AlarmManager fire at once.
					Date reminderDate = new SimpleDateFormat("yyyy-MM-dd").parse(selectedDate);
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, reminderDate.getTime(), getPendingIntent(selectedDate));
					mPref.edit().putBoolean("carinspection_reminder", true).commit();
				} catch (ParseException e) {
					// On a parse failure no alarm is set and the stored flag is left unchanged.
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// send analytics activity start
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// send analytics activity stop
		EasyTracker.getInstance(this).activityStop(this);
	}
}
