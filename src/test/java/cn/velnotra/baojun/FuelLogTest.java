/*
 * Drives the fuel log's list and add screens as a user would, then checks the statistics, the list
 * rows and the stored record count. The add helper clicks the list's footer button and builds the
 * add screen from the intent that click started. It can set the time through the picker dialog,
 * then fills distance, amount and price, checks the derived litres and saves. back returns the
 * list to the front so it shows the new record, and range picks a period through the chooser
 * dialog.
 */
package cn.velnotra.baojun;

import static cn.velnotra.baojun.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.velnotra.baojun.database.OilConsumptionHelper;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FuelLogTest {

    /**
     * setText fires the screen's own watchers, which is why the litres field updates after each
     * call.
     */
    private static void type(android.app.Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Adds a record through the add screen the list's footer button opens; when is null keeps the time shown. */
    private static void add(OilConsumptionActivity list, Calendar when, String km, String total, String price, String litres) {
        // The footer is the adapter's last item, and its first child is the button that opens the
        // add screen.
        ListView lv = (ListView) list.findViewById(R.id.lv_oilprice);
        ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();
        // Under Robolectric the click only records the intent, so the add screen is built from it
        // here; getNextStartedActivity also removes it from the queue.
        Intent intent = shadowOf(list).getNextStartedActivity();
        AddOilConsumptionActivity add = Robolectric.buildActivity(AddOilConsumptionActivity.class, intent).setup().get();
        if (when != null) {
            add.findViewById(R.id.tv_current_time).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(when.get(Calendar.YEAR),
                    when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
            ((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(8);
            ((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(5);
            // Confirming writes the picked date with the fixed 08:05 into tv_current_time; %tF
            // renders the date in the yyyy-MM-dd form.
            dialog.findViewById(R.id.tv_determine).performClick();
            assertEquals(String.format("%tF 08:05", when), text(add, R.id.tv_current_time));
        }
        type(add, R.id.et_kilometer, km);
        type(add, R.id.et_total_price, total);
        type(add, R.id.et_oil_price, price);
        // The litres are total over price with two decimals: 300 / 7.5 and 280 / 7 both give
        // 40.00.
        assertEquals(litres, text(add, R.id.et_oil_mass));
        add.doComplete(null);
        // The success toast together with finishing shows that the record was stored and the
        // screen is closing back to the list.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    /**
     * Joins consumption, total spent, per month, per day and count, in that order and space
     * separated, so one string compares all five.
     */
    private static String stats(OilConsumptionActivity a) {
        return text(a, R.id.tv_kilometer) + " " + text(a, R.id.tv_total) + " " + text(a, R.id.tv_month) + " "
                + text(a, R.id.tv_day) + " " + text(a, R.id.tv_times);
    }

    private static void back(ActivityController<OilConsumptionActivity> controller) {
        // Takes the list through pause, stop, restart, start and resume, as when the add screen
        // finishes; the asserts after each call show the list has the new record by then.
        controller.pause().stop().restart().start().resume();
    }

    /**
     * selectData opens the range chooser, and clicking item which picks a range. Idling the main
     * looper runs the work the choice posts before the caller reads the figures.
     */
    private static void range(OilConsumptionActivity a, int which) {
        a.selectData(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsAddedThroughTheScreensGiveTheStatisticsAndOpenReadOnly() {
        ActivityController<OilConsumptionActivity> controller = Robolectric.buildActivity(OilConsumptionActivity.class).setup();
        OilConsumptionActivity list = controller.get();
        // An empty log shows zero in every figure.
        assertEquals("0.00升/百公里 共0.00元 0.00元/月 0.00元/天 0次", stats(list));

        // one record three calendar months ago: the month figure spreads it over the months since
        Calendar earlier = Calendar.getInstance();
        // Setting day 10 before going back three months keeps the date off a month end, where add
        // would clamp a day such as 31 and shift the record.
        earlier.set(Calendar.DAY_OF_MONTH, 10);
        earlier.add(Calendar.MONTH, -3);
        add(list, earlier, "1000", "300", "7.5", "40.00");
        back(controller);
        // A single record covers no distance, so consumption stays 0.00; the 300 spent over three
        // months gives 100.00 a month.
        assertEquals("0.00升/百公里 共300.00元 100.00元/月 300.00元/天 1次", stats(list));

        add(list, null, "1500", "280", "7", "40.00");
        back(controller);
        // 16.00 matches both fills, 80 litres, over the 500 km between the readings: 80 / 500 ×
        // 100.
        assertEquals("16.00升/百公里 共580.00元 290.00元/月 290.00元/天 2次", stats(list));

        ListView lv = (ListView) list.findViewById(R.id.lv_oilprice);
        // Two records plus the footer row.
        assertEquals(3, lv.getCount());
        TextView first = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_money);
        // Row 0 is the newest record, the 280 fill just added.
        assertEquals("280.00元", first.getText().toString());

        range(list, 1);
        assertEquals("近一个月", text(list, R.id.tv_date));
        // The one-month range keeps only the recent record, so consumption drops back to 0.00; the
        // pattern leaves the month figure free.
        assertTrue(stats(list), stats(list).matches("0.00升/百公里 共280.00元 .* 280.00元/天 1次"));
        range(list, 2);
        assertEquals("16.00升/百公里 共580.00元 290.00元/月 290.00元/天 2次", stats(list));

        range(list, 1);
        // With the one-month range set, row 0 is the recent record, and clicking it opens the add
        // screen on that record.
        shadowOf(lv).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        AddOilConsumptionActivity shown = Robolectric.buildActivity(AddOilConsumptionActivity.class, open).setup().get();
        assertEquals("1500.00", text(shown, R.id.et_kilometer));
        assertEquals("40.00", text(shown, R.id.et_oil_mass));
        // An opened record shows its stored values, with the distance formatted to two decimals,
        // and the amount cannot be edited.
        assertFalse(shown.findViewById(R.id.et_total_price).isEnabled());
        shown.doComplete(null);
        assertTrue(shown.isFinishing());
        // Completing the read-only screen only closes it: the count stays 2, so nothing is stored
        // twice.
        assertEquals(2, new OilConsumptionHelper(list).getTimes("1 "));
    }

    @Test
    public void eachEmptyFieldIsRefusedAndNothingIsSaved() {
        AddOilConsumptionActivity add = Robolectric.buildActivity(AddOilConsumptionActivity.class).setup().get();
        add.doComplete(null);
        // The fields are checked in the order distance, amount, price, and each refusal names the
        // first one still empty.
        assertEquals("请输入当前里程", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_kilometer, "1000");
        add.doComplete(null);
        assertEquals("请输入加油金额", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_total_price, "300");
        add.doComplete(null);
        assertEquals("请输入油价", ShadowToast.getTextOfLatestToast());
        // a zero price leaves the litres empty
        type(add, R.id.et_oil_price, "0");
        // A zero price derives no litres, so the save stops at the litres check instead.
        assertEquals("", text(add, R.id.et_oil_mass));
        add.doComplete(null);
        assertEquals("加油量不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // None of the refused saves reached the database.
        assertEquals(0, new OilConsumptionHelper(add).getTimes("1 "));
    }

    @Test
    public void aLoneDotIsNoNumberAndTheLitresAreSavedInADecimalCommaLocale() {
        Locale locale = Locale.getDefault();
        // Germany's default format uses a comma for decimals; the finally block restores the
        // previous default so later tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            AddOilConsumptionActivity add = Robolectric.buildActivity(AddOilConsumptionActivity.class).setup().get();
            type(add, R.id.et_kilometer, ".");
            type(add, R.id.et_oil_price, ".");
            type(add, R.id.et_total_price, "300");
            // A lone dot in the price counts as no number, so no litres appear even with an amount
            // entered.
            assertEquals("", text(add, R.id.et_oil_mass));
            type(add, R.id.et_total_price, ".");
            type(add, R.id.et_oil_price, "7.5");
            type(add, R.id.et_total_price, "300");
            // Typing the amount last recomputes the litres, which keep a dot even in the German
            // locale.
            assertEquals("40.00", text(add, R.id.et_oil_mass));
            add.doComplete(null);
            // A lone dot in the distance is refused just as an empty field is.
            assertEquals("请输入当前里程", ShadowToast.getTextOfLatestToast());
            type(add, R.id.et_kilometer, "1000");
            add.doComplete(null);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            // After the distance is corrected, the save stores exactly one record.
            assertEquals(1, new OilConsumptionHelper(add).getTimes("1 "));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
