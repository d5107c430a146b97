/*
 * Drives the annual, car-insurance and maintenance reminder screens under Robolectric and checks
 * what they show, what they store and which alarm and notification they produce. Each test starts
 * a screen with a reply built by owner, answers its date dialogs with pick, and then reads the
 * shadow alarm manager. fire delivers the single scheduled alarm and returns the notification it
 * posted. Screens started again inside one test see the preferences the earlier instance wrote,
 * which is how persistence is checked. The last test calls the DateUtils rules directly with edge
 * dates.
 */
package cn.velnotra.baojun;

import static cn.velnotra.baojun.Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.velnotra.baojun.converter.MasterInfoConverter;
import cn.velnotra.baojun.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Shared by the helpers for system services and preferences; Robolectric gives each test
     * method a fresh application, so stored dates and ticks never carry over between tests.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Every assertion about setting and cancelling a reminder reads this shadow's list of
     * scheduled alarms.
     */
    private final ShadowAlarmManager mAlarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));

    /** The owner as the verification reply gives it; byrq null leaves the last-maintenance fields unset. */
    private static Intent owner(String xsrq, String byrq) throws Exception {
        // The top-level status follows byrq: "200" when a date is given, "404" when it is null, so
        // owner("20120315", null) yields the 404 form.
        JSONObject reply = new JSONObject().put("status", byrq == null ? "404" : "200")
                .put("khxx", new JSONObject().put("status", "200").put("dph", "LZWADAGA1D1234567").put("xsrq", xsrq)
                        .put("jxsh", "J01").put("jxsmc", "柳州宝骏").put("yhmc", "张三").put("xb", "男").put("cx", "宝骏630"))
                .put("Info", new JSONObject().put("cph", "桂B12345").put("fdjh", "E1").put("sqdh", "S1").put("byrq", byrq)
                        .put("fwzh", "F1").put("fwzmc", "服务站").put("bycs", "2").put("xslc", "12000"));
        // The reply goes through the app's own converter, and the result travels under the
        // "intent_masterinfo" extra.
        return new Intent().putExtra("intent_masterinfo", MasterInfoConverter.convertJsonToMasterInfo(reply));
    }

    /** Picks the date in the date dialog the screen has just opened. */
    private static void pick(int year, int month, int day) {
        // The cast assumes the click just before opened a date picker; any other latest dialog
        // fails the test with a ClassCastException.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Callers pass a 1-based month and the dialog takes Calendar's 0-based one, so pick(2030,
        // 3, 5) sets month 2, which is March.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the date listener posted, so the screen's text and alarms are current before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long midnight(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes hour, minute, second and millisecond, so midnight(2030, 3, 5) is
        // 00:00:00.000 on 5 March 2030 in the default time zone, the trigger time the screens must
        // use.
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    /** Fires the only alarm through the manifest's receiver and returns the notification it posted. */
    private Notification fire(long expectedAt, int notificationId) {
        // Exactly one alarm must be pending; a leftover or duplicate from an earlier set fails
        // here before firing.
        assertEquals(1, mAlarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.getScheduledAlarms().get(0);
        assertEquals(expectedAt, alarm.getTriggerAtMs());
        // Firing sends the alarm's pending intent, so the receiver registered in the manifest
        // builds the notification, not the test.
        mAlarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification ids tell the screens apart: maintenance posts 0, car insurance 1 and annual
        // 2.
        Notification n = shadowOf(nm).getNotification(notificationId);
        assertEquals(1, shadowOf(nm).size());
        assertEquals(R.drawable.logo, n.getSmallIcon().getResId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        return n;
    }

    private static String lines(Notification n) {
        // Arrays.toString wraps the inbox lines in brackets and joins them with ", ", so those
        // separators in the expected strings come from here, not from the message.
        return Arrays.toString(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void annualReminderShowsDaysAndSuggestionThenSetsCancelsAndFiresItsAlarm() throws Exception {
        AnnunalReminderActivity activity = start(AnnunalReminderActivity.class, owner("20120315", "20130610"));
        // A last date ten days back, so the days text must read ten days and the suggestion lands
        // one year after it.
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DAY_OF_MONTH, -10);
        activity.findViewById(R.id.tv_annunal_date_before).performClick();
        pick(tenDaysAgo.get(Calendar.YEAR), tenDaysAgo.get(Calendar.MONTH) + 1, tenDaysAgo.get(Calendar.DAY_OF_MONTH));
        assertEquals("距现在已经有10天", ((TextView) activity.findViewById(R.id.tv_annunal_days)).getText().toString());
        tenDaysAgo.add(Calendar.YEAR, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tenDaysAgo.getTime()),
                ((TextView) activity.findViewById(R.id.tv_annunal_date_suggest)).getText().toString());
        // shown again on the next visit
        AnnunalReminderActivity again = start(AnnunalReminderActivity.class, owner("20120315", "20130610"));
        // A new instance shows the same day count, so the picked date was stored rather than held
        // in the first instance.
        assertEquals("距现在已经有10天", ((TextView) again.findViewById(R.id.tv_annunal_days)).getText().toString());

        CheckBox reminder = (CheckBox) again.findViewById(R.id.cb_annunal_set_reminder);
        // Ticking opens a date dialog instead of setting an alarm; the alarm only appears after
        // the pick.
        reminder.performClick();
        pick(2030, 3, 5);
        assertEquals(1, mAlarms.getScheduledAlarms().size());
        assertTrue(((CheckBox) start(AnnunalReminderActivity.class, owner("20120315", "20130610"))
                .findViewById(R.id.cb_annunal_set_reminder)).isChecked());
        reminder.performClick();
        assertTrue(mAlarms.getScheduledAlarms().isEmpty());
        // The default of true makes this pass only if the screen actually wrote false under
        // "annunal_reminder"; a missing key would fail.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("annunal_reminder", true));

        reminder.performClick();
        pick(2030, 3, 5);
        // Re-ticking after a cancel must schedule again, at local midnight of the picked day.
        Notification n = fire(midnight(2030, 3, 5), 2);
        assertEquals("年检提醒", n.extras.getString(Notification.EXTRA_TITLE));
        // The date inside the message is unpadded, 2030-3-5, unlike the padded suggestion field.
        assertEquals("[亲爱的 张三  车主，, 宝骏伙伴提醒您：2030-3-5 到了您的, 爱车年检时间，别忘了给您的爱车进行, 年检维护哦]", lines(n));
    }

    @Test
    public void carInsuranceReminderPostsItsOwnNotificationAndCancels() throws Exception {
        // The car-insurance screen reuses the annual layout's ids, so the same checkbox id is
        // looked up.
        CarInspectionActivity activity = start(CarInspectionActivity.class, owner("20120315", "20130610"));
        CheckBox reminder = (CheckBox) activity.findViewById(R.id.cb_annunal_set_reminder);
        reminder.performClick();
        pick(2031, 12, 31);
        Notification n = fire(midnight(2031, 12, 31), 1);
        assertEquals("车险提醒", n.extras.getString(Notification.EXTRA_TITLE));
        // The lines are also the failure message, so a mismatch shows the actual text.
        assertTrue(lines(n), lines(n).contains("亲爱的 张三  车主，, 宝骏伙伴提醒您：2031-12-31 到了您的, 爱车车检时间"));
    }

    @Test
    public void annualAndCarInsuranceRemindersKeepTheirOwnDateAndTick() throws Exception {
        AnnunalReminderActivity annual = start(AnnunalReminderActivity.class, owner("20120315", "20130610"));
        annual.findViewById(R.id.tv_annunal_date_before).performClick();
        pick(2025, 12, 2);
        annual.findViewById(R.id.cb_annunal_set_reminder).performClick();
        pick(2030, 3, 5);

        CarInspectionActivity insurance = start(CarInspectionActivity.class, owner("20120315", "20130610"));
        // A fresh insurance screen must not show the annual screen's 2025 date: each screen keeps
        // its own stored dates.
        assertFalse(((TextView) insurance.findViewById(R.id.tv_annunal_date_before)).getText().toString().contains("2025"));
        CheckBox insuranceTick = (CheckBox) insurance.findViewById(R.id.cb_annunal_set_reminder);
        assertFalse(insuranceTick.isChecked());
        insurance.findViewById(R.id.tv_annunal_date_before).performClick();
        pick(2026, 4, 18);
        insuranceTick.performClick();
        pick(2031, 12, 31);
        // Unticking cancels only the insurance alarm; the fire call below still finds exactly the
        // annual one at 2030-3-5 with id 2.
        insuranceTick.performClick();

        AnnunalReminderActivity again = start(AnnunalReminderActivity.class, owner("20120315", "20130610"));
        // The stored date comes back in the unpadded y-M-d form the picker produced.
        assertEquals("2025-12-2", ((TextView) again.findViewById(R.id.tv_annunal_date_before)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_annunal_set_reminder)).isChecked());
        fire(midnight(2030, 3, 5), 2);
        CarInspectionActivity insuranceAgain = start(CarInspectionActivity.class, owner("20120315", "20130610"));
        assertEquals("2026-4-18", ((TextView) insuranceAgain.findViewById(R.id.tv_annunal_date_before)).getText().toString());
        assertFalse(((CheckBox) insuranceAgain.findViewById(R.id.cb_annunal_set_reminder)).isChecked());
    }

    @Test
    public void cancellingTheReminderPickerClearsTheTick() throws Exception {
        for (Class<? extends BaseActivity> cls : Arrays.asList(AnnunalReminderActivity.class, CarInspectionActivity.class)) {
            CheckBox reminder = (CheckBox) start(cls, owner("20120315", "20130610")).findViewById(R.id.cb_annunal_set_reminder);
            reminder.performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The class name is the failure message, naming which screen left the tick set.
            assertFalse(cls.getSimpleName(), reminder.isChecked());
            assertTrue(mAlarms.getScheduledAlarms().isEmpty());
        }
    }

    @Test
    public void maintenanceSetsItsAutomaticAlarmOnceAndAManualDateReplacesIt() throws Exception {
        MaintenanceReminderActivity activity = start(MaintenanceReminderActivity.class, owner("20120315", "20130610"));
        assertEquals("12000", ((TextView) activity.findViewById(R.id.tv_maintenance_xslc)).getText().toString());
        // One year after byrq 20130610, zero-padded.
        assertEquals("2014-06-10", ((TextView) activity.findViewById(R.id.tv_maintenance_date_suggest)).getText().toString());
        // Starting the screen alone schedules the automatic alarm at midnight of the suggestion,
        // even though that date is past; it posts id 0.
        Notification n = fire(midnight(2014, 6, 10), 0);
        assertEquals("保养提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(lines(n), lines(n).contains("亲爱的 张三  车主，, 宝骏伙伴提醒您：2014-06-10 到了您的, 爱车保养时间"));


        CheckBox reminder = (CheckBox) activity.findViewById(R.id.cb_maintenance_set_reminder);
        reminder.performClick();
        pick(2030, 7, 8);
        // the next visit keeps the chosen date instead of setting the automatic one again
        start(MaintenanceReminderActivity.class, owner("20120315", "20130610"));
        // After a fresh visit there is still one alarm, at the manual date, so starting the screen
        // did not set the automatic date again.
        assertEquals(1, mAlarms.getScheduledAlarms().size());
        assertEquals(midnight(2030, 7, 8), mAlarms.getScheduledAlarms().get(0).getTriggerAtMs());
        reminder.performClick();
        assertTrue(mAlarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void maintenanceWithoutRecordSuggestsAYearAfterPurchaseOrAYearFromNow() throws Exception {
        Calendar purchase = Calendar.getInstance();
        purchase.add(Calendar.MONTH, -2);
        String xsrq = new SimpleDateFormat("yyyyMMdd").format(purchase.getTime());
        MaintenanceReminderActivity recent = start(MaintenanceReminderActivity.class, owner(xsrq, null));
        assertEquals("0", ((TextView) recent.findViewById(R.id.tv_maintenance_xslc)).getText().toString());
        // A year after a purchase two months ago is still ten months away, so it becomes the
        // suggestion.
        purchase.add(Calendar.YEAR, 1);
        String expected = new SimpleDateFormat("yyyy-MM-dd").format(purchase.getTime());
        assertEquals(expected, ((TextView) recent.findViewById(R.id.tv_maintenance_date_suggest)).getText().toString());

        // A year after a 2012 purchase is long past, so the suggestion falls back to one year from
        // today.
        MaintenanceReminderActivity old = start(MaintenanceReminderActivity.class, owner("20120315", null));
        Calendar yearOn = Calendar.getInstance();
        yearOn.add(Calendar.YEAR, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yearOn.getTime()),
                ((TextView) old.findViewById(R.id.tv_maintenance_date_suggest)).getText().toString());
    }

    @Test
    public void dateRulesAtTheirEdges() {
        // A year is added and month and day are padded: 2013-3-5 becomes 2014-03-05.
        assertEquals("2014-03-05", DateUtils.getSuggestAnnunalDate("2013-3-5"));
        assertEquals("2014-12-31", DateUtils.getSuggestAnnunalDate("2013-12-31"));
        // 29 February has no match in 2025, so the added year clamps it to 28 February.
        assertEquals("2025-02-28", DateUtils.getSuggestAnnunalDate("2024-02-29"));

        // 23:59 local time on 1 March 2024, one minute before the day changes.
        long now = midnight(2024, 3, 1) + 23 * 3600000L + 59 * 60000L;
        assertEquals(0, DateUtils.getDaysBetweenTwoDate("2024-3-1", now));
        // From midnight 29 February to 23:59 on 1 March is 47 h 59 min, counted as 1 day; the 366
        // below follows from the span including 29 February 2024.
        assertEquals(1, DateUtils.getDaysBetweenTwoDate("2024-02-29", now));
        assertEquals(366, DateUtils.getDaysBetweenTwoDate("2023-3-1", now));

        Calendar day = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
        // Today gives false, tomorrow true and yesterday false, so the check holds only for days
        // after today.
        assertFalse(DateUtils.compareDateWithNow(f.format(day.getTime())));
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(DateUtils.compareDateWithNow(f.format(day.getTime())));
        day.add(Calendar.DAY_OF_MONTH, -2);
        assertFalse(DateUtils.compareDateWithNow(f.format(day.getTime())));
    }
}
