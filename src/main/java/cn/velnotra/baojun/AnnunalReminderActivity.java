/*
 * Manages the yearly inspection. The last inspection date is stored in the default
 * SharedPreferences under "annunal_date" and shown with the days elapsed and a suggested next date
 * from DateUtils. A checkbox schedules or cancels a one-shot RTC_WAKEUP alarm that broadcasts to
 * ReminderReceiver, and the "annunal_reminder" flag restores the checkbox on later visits. One
 * DatePickerDialog helper serves both uses: tag 0 picks the last inspection date and any other tag
 * picks the reminder date.
 */
package cn.velnotra.baojun;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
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
import cn.velnotra.baojun.utils.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AnnunalReminderActivity  extends BaseActivity {
	private static final String TAG = "AnnualReminderActivity";
	private SharedPreferences mPref;
	/**
	 * Owner info taken from the intent. getPendingIntent reads its getYHMC value, so the intent
	 * must carry "intent_masterinfo" before the checkbox is used.
	 */
	private MasterInfo mUserInfo;
	private boolean mReminderTag;
	private TextView mAnnunalDateBeforeTv;
	private TextView mAnnunalDaysTv;
	private TextView mAnnunalDateSuggestTv;
	private CheckBox mSetReminderCb;
	private AlarmManager mAlarmManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annunalreminder);
		setTitle(R.string.annualreminder_title);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mUserInfo = (MasterInfo)getIntent().getSerializableExtra("intent_masterinfo");
		mReminderTag = mPref.getBoolean("annunal_reminder", false);
		mAnnunalDateBeforeTv = (TextView)findViewById(R.id.tv_annunal_date_before);
		mAnnunalDateBeforeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDatePickerDialog(0);
				EasyTracker easyTracker = EasyTracker.getInstance(AnnunalReminderActivity.this);
				easyTracker.send(MapBuilder
						.createEvent("android_按钮点击",     // Event category (required)
			                   "选择上次年检时间",  // Event action (required)
			                   null,   // Event label
			                   null)            // Event value
			      .build()
			     );
			}
		});
		mAnnunalDaysTv = (TextView)findViewById(R.id.tv_annunal_days);
		mAnnunalDateSuggestTv = (TextView)findViewById(R.id.tv_annunal_date_suggest);
		mSetReminderCb = (CheckBox)findViewById(R.id.cb_annunal_set_reminder);
		// The checkbox is restored before its listener is attached, so restoring it neither opens
		// a picker nor cancels the alarm.
		if(mReminderTag) {
			mSetReminderCb.setChecked(true);
		} else {
			mSetReminderCb.setChecked(false);
		}
		mSetReminderCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					showDatePickerDialog(1);
				} else {
					// Cancelling matches the scheduled alarm because getPendingIntent builds the
					// same action, target and request code 1. PendingIntent matching ignores
					// extras, so the null date does not matter.
					mAlarmManager.cancel(getPendingIntent(null));
					mPref.edit().putBoolean("annunal_reminder", false).commit();
				}
				EasyTracker easyTracker = EasyTracker.getInstance(AnnunalReminderActivity.this);
				easyTracker.send(MapBuilder
						.createEvent("android_按钮点击",     // Event category (required)
			                   "年检提醒时间",  // Event action (required)
			                   null,   // Event label
			                   null)            // Event value
			      .build()
			     );
			}
		});
		// Looked up after the checkbox listener is registered. The listener only reads it when the
		// user toggles the box later.
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Without a stored date, the three text views keep the text from the layout.
		String annunalDateBefore = mPref.getString("annunal_date", null);
		if(annunalDateBefore != null) {
			updateView(annunalDateBefore);
		}
	}
	
	private void updateView(String annunalDateBefore) {
		//获取建议年检时间
		String annunalDateSuggest = DateUtils.getSuggestAnnunalDate(annunalDateBefore);
		mAnnunalDateBeforeTv.setText(annunalDateBefore);
		mAnnunalDaysTv.setText("距现在已经有"
				+DateUtils.getDaysBetweenTwoDate(annunalDateBefore, System.currentTimeMillis())+"天");
		mAnnunalDateSuggestTv.setText(annunalDateSuggest);
	}
	
	/**
	 * FLAG_UPDATE_CURRENT overwrites the extras of an existing matching PendingIntent. Setting the
	 * alarm again with it therefore replaces the earlier reminder instead of adding a second one.
	 */
	private PendingIntent getPendingIntent(String reminderDate) {
		Intent alarmIntent = new Intent(this, ReminderReceiver.class);
		alarmIntent.setAction("cn.velnotra.baojun.annunalreminder");
		alarmIntent.putExtra("reminder_date", reminderDate);
		alarmIntent.putExtra("reminder_cx", mUserInfo.getYHMC());
		//创建PendingIntent
		return PendingIntent.getBroadcast(this, 1, alarmIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * The picker opens on today's date.
	 */
	private void showDatePickerDialog(int tag) {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(
				this, new AnnunalDateSetListener(tag), 
				calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH));
		// Cancelling the reminder's picker sets no alarm, so the box is cleared again.
		if(tag != 0) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					mSetReminderCb.setChecked(false);
				}
			});
		}
		dialog.show();
	}
	
	private class AnnunalDateSetListener implements DatePickerDialog.OnDateSetListener {
		
		private int mTag;
		
		public AnnunalDateSetListener(int tag) {
			mTag = tag;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			StringBuffer selectedDate = new StringBuffer();
			// Month and day are not padded. For example, month index 2 and day 5 give
			// "<year>-3-5", and the "yyyy-MM-dd" parser below still accepts that form.
			selectedDate.append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth);
			
			Log.debug(TAG, "selectedDate = "+selectedDate);
			
			// Tag 0 shows the chosen date and persists it. Any other tag schedules the reminder.
			if(mTag == 0) {
				updateView(selectedDate.toString());
				mPref.edit().putString("annunal_date", selectedDate.toString()).commit();
			} else {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					// The parsed Date is the start of the chosen day in the default time zone, so
					// the alarm fires at that moment.
					date = dateFormat.parse(selectedDate.toString());
					//alarm定时器：在相应的时间调用PendingIntent
					mAlarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(),
							getPendingIntent(selectedDate.toString()));
					// The flag is stored only after the alarm has been set.
					mPref.edit().putBoolean("annunal_reminder", true).commit();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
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
}
