/*
 * Shows a vehicle's mileage and a suggested maintenance date, and keeps a wake-up alarm that
 * broadcasts to ReminderReceiver. The stored flags maintenance_reminder_auto and
 * maintenance_reminder_mannual record how the alarm was set. When neither is true, onCreate
 * schedules the suggested date and marks the alarm automatic. Checking the box opens a date picker
 * whose choice replaces the alarm and marks it manual, and unchecking the box cancels it. All of
 * these go through the one PendingIntent built by getPendingIntent.
 */
package cn.velnotra.baojun;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class MaintenanceReminderActivity extends BaseActivity {

    private static final String TAG = "MaintenanceReminderActivity";

    private MasterInfo mMasterInfo;
    private TextView mXslcTv;
    private TextView mSuggestDateTv;
    private CheckBox mReminderCb;

    private AlarmManager mAlarmManager;

    // 第一次进入时间设置提醒
    private SharedPreferences mPref;
    /**
     * Both flags keep the values read in onCreate, and later writes go only to preferences. So
     * mAutoReminderTag stays false during the visit in which onCreate scheduled the automatic
     * alarm.
     */
    private boolean mAutoReminderTag;
    private boolean mManualReminderTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenancereminder);
        setTitle(R.string.maintenancereminder_title);

        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        mAutoReminderTag = mPref.getBoolean("maintenance_reminder_auto", false);
        mManualReminderTag = mPref.getBoolean("maintenance_reminder_mannual",
                false);

        mXslcTv = (TextView) findViewById(R.id.tv_maintenance_xslc);

        mSuggestDateTv = (TextView) findViewById(R.id.tv_maintenance_date_suggest);

        mReminderCb = (CheckBox) findViewById(R.id.cb_maintenance_set_reminder);
        // The box shows only a manual reminder; an automatic one leaves it unchecked.
        if (mManualReminderTag) {
            mReminderCb.setChecked(true);
        } else {
            mReminderCb.setChecked(false);
        }

        // The listener is attached after the initial setChecked, so restoring the saved state
        // neither opens the picker nor cancels an alarm.
        mReminderCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    showDatePickerDialog();
                } else {
                    // A null date still matches the scheduled alarm, because PendingIntent
                    // matching ignores extras and the action, component and request code are the
                    // same.
                    mAlarmManager
                            .cancel(MaintenanceReminderActivity.this.getPendingIntent(null));
                    // Only the manual flag is cleared, so the next visit schedules the suggested
                    // date again unless the automatic flag is still true.
                    mPref.edit().putBoolean("maintenance_reminder_mannual", false).commit();
                }
                EasyTracker easyTracker = EasyTracker
                        .getInstance(MaintenanceReminderActivity.this);
                easyTracker.send(MapBuilder.createEvent("android_按钮点击", "设置提醒",
                        null, null).build());
            }
        });

        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // The caller must supply a MasterInfo under intent_masterinfo; without it, getBYRQ throws.
        mMasterInfo = (MasterInfo) getIntent().getSerializableExtra(
                "intent_masterinfo");
        String byrq = mMasterInfo.getBYRQ();
        String suggestDate;
        // Without BYRQ the mileage reads 0 and the suggestion is based on XSRQ. If
        // DateUtils.compareDateWithNow rejects that result, the suggestion is recomputed from the
        // current time.
        if (byrq == null) {
            mXslcTv.setText("0");
            String xsrq = mMasterInfo.getXSRQ();
            suggestDate = DateUtils.getSuggestAnnunalDate(formatDate(xsrq));
            if (!DateUtils.compareDateWithNow(suggestDate)) {
                suggestDate = DateUtils.getSuggestAnnunalDate(System.currentTimeMillis());
            }
        } else {
            mXslcTv.setText(mMasterInfo.getXSLC());
            suggestDate = DateUtils.getSuggestAnnunalDate(formatDate(byrq));
        }
        mSuggestDateTv.setText(suggestDate);

        // This runs only while neither flag is true, so a manual reminder is never overwritten and
        // the automatic one is not rescheduled on each visit.
        if (!mManualReminderTag && !mAutoReminderTag) {
            setReminder(suggestDate);

            mPref.edit().putBoolean("maintenance_reminder_auto", true)
                    .putBoolean("maintenance_reminder_mannual", false).commit();
        }
    }

    private void setReminder(String date) {
        try {
            // Parsing yields local midnight of that day, which is when the alarm fires;
            // AlarmManager delivers a moment already past at once. Text not in yyyy-MM-dd form
            // raises a ParseException, which only prints the stack trace and sets no alarm.
            Date reminderDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, reminderDate.getTime(),
                    getPendingIntent(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private String formatDate(String date) {
        // Expects compact yyyyMMdd text: characters 0-3 become the year, 4-5 the month and the
        // rest the day. Input shorter than six characters throws StringIndexOutOfBoundsException.
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, date.length());
        return new StringBuffer(year).append("-").append(month).append("-")
                .append(day).toString();
    }

    private PendingIntent getPendingIntent(String alarmDate) {
        Intent intent = new Intent(this, ReminderReceiver.class);
        intent.setAction("cn.velnotra.baojun.maintenancereminder");
        intent.putExtra("reminder_date", alarmDate);
        intent.putExtra("reminder_cx", mMasterInfo.getYHMC());

        // Request code 2 with FLAG_UPDATE_CURRENT returns the same PendingIntent on each call,
        // with its extras refreshed. So a new set replaces the earlier alarm instead of adding a
        // second one.
        return PendingIntent.getBroadcast(this, 2, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void showDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. Month and day stay unpadded,
                        // and the parse in setReminder still accepts them.
                        String selectedDate = new StringBuffer()
                                .append(year).append("-")
                                .append(monthOfYear + 1).append("-")
                                .append(dayOfMonth).toString();
                        Log.debug(TAG, "selectedDate = " + selectedDate);
                        // Cancels first when the flags read in onCreate marked the alarm as
                        // automatic.
                        if (mAutoReminderTag) {
                            mAlarmManager.cancel(getPendingIntent(null));
                        }
                        setReminder(selectedDate);
                        mPref.edit()
                                .putBoolean("maintenance_reminder_auto", false)
                                .putBoolean("maintenance_reminder_mannual", true)
                                .commit();
                        EasyTracker easyTracker = EasyTracker
                                .getInstance(MaintenanceReminderActivity.this);
                        easyTracker.send(MapBuilder.createEvent("android_按钮点击",
                                "设置提醒时间", null, null).build());
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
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
