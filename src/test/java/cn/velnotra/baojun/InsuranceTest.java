/*
 * Drives the insurance screens under Robolectric: the menu, the insurer list with its call
 * confirmation, the guide list with pull-to-refresh and its detail page, the policy record list,
 * and the add-policy form with its checks. Each test builds an activity, clicks its views, then
 * reads the intent that was started from the activity's shadow. Screens that load data
 * asynchronously are awaited with Host.runUntil on a visible condition, such as the refresh
 * ending, a row count, or the wait dialog closing. The record tests write a VIN into default
 * shared preferences before building the screen, and each test uses a different VIN so their
 * stored policies stay apart.
 */
package cn.velnotra.baojun;

import static cn.velnotra.baojun.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnotra.baojun.model.InsuranceGuide;
import cn.velnotra.baojun.model.InsuranceRecord;
import cn.velnotra.baojun.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    /**
     * Base address returned by Host.server(); the guide test expects a picture path to be this
     * base plus the image path.
     */
    private String mServer;

    @Before
    public void setUp() {
        // Called before every test; the result is kept only to build the expected picture URL.
        mServer = Host.server();
    }

    private static void setVin(String vin) {
        // commit() writes synchronously, so the VIN is stored before the test builds the next
        // activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("car_master_vin", vin).commit();
    }

    /** The row view the list's adapter makes for an adapter position (header rows counted). */
    private static View row(ListView lv, int position) {
        // Passing no convertView builds a fresh row, so the view shows only the adapter's data for
        // that position and no recycled state.
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void menuOpensEachScreen() {
        // Only the last intent is checked for this extra, so the loop does not need the other
        // screens to carry it.
        Intent in = new Intent().putExtra("intent_masterinfo", "owner");
        AutoInsuranceInquiryActivity menu = Robolectric.buildActivity(AutoInsuranceInquiryActivity.class, in).setup().get();
        // ids and screens are parallel arrays: button i must start screen i.
        int[] ids = {R.id.iv_insuranceinquiry_insurance, R.id.iv_insuranceinquiry_caluate, R.id.iv_insuranceinquiry_guide,
                R.id.iv_insuranceinquiry_record, R.id.iv_insuranceinquiry_alarm};
        Class<?>[] screens = {InsuranceCompanyActivity.class, CarloanCalculateActivity.class, AutoInsuranceGuideActivity.class,
                AutoInsuranceRecordActivity.class, CarInspectionActivity.class};
        Intent started = null;
        for (int i = 0; i < ids.length; i++) {
            // performClick returns true only when a click listener is attached, so an unwired
            // button also fails here.
            assertTrue(menu.findViewById(ids[i]).performClick());
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // After the loop, started holds the intent from the last button, which opens the
        // inspection screen.
        assertEquals("owner", started.getSerializableExtra("intent_masterinfo"));
    }

    @Test
    public void insurersListAndCallConfirmed() {
        InsuranceCompanyActivity act = Robolectric.buildActivity(InsuranceCompanyActivity.class).setup().get();
        ListView lv = (ListView) act.findViewById(R.id.lv_insurancecompany);
        // The list has no header rows, so adapter position 13 is the fourteenth of the 23
        // insurers.
        assertEquals(23, lv.getAdapter().getCount());
        View row = row(lv, 13);
        assertEquals("亚美保险", text(row, R.id.tv_insurancecompany_name));
        assertEquals("电话 : 4008208858", text(row, R.id.tv_insurancecompany_tel));
        // The call button asks for confirmation first, and no call intent exists until the
        // positive button is pressed.
        row.findViewById(R.id.iv_insurancecompany_call).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亚美保险", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog passes its button click through the main looper, so the looper is drained
        // before the call intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(act).getNextStartedActivity();
        // The tel: URI carries the same number the row shows, without its label.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008208858", call.getDataString());
    }

    @Test
    public void guideListFromServerOpensDetail() {
        AutoInsuranceGuideActivity act = Robolectric.buildActivity(AutoInsuranceGuideActivity.class).setup().get();
        PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.lv_insuranceguide);
        // The list starts refreshing as soon as setup finishes, so the server reply has been bound
        // once refreshing stops.
        Host.runUntil(() -> !lv.isRefreshing());
        int header = lv.getHeaderViewsCount();
        // Header and footer rows are subtracted so that only the three guide entries are counted.
        assertEquals(3, lv.getAdapter().getCount() - header - lv.getFooterViewsCount());
        // header + 1 is the second data row.
        View row = row(lv, header + 1);
        assertEquals("车辆被盗怎么理赔", text(row, R.id.tv_insuranceguide_title));
        assertEquals("24小时内向公安报案，同时通知保险公司。", text(row, R.id.tv_insuranceguide_content));
        assertEquals("2014-05-30", text(row, R.id.tv_insuranceguide_date));

        // Clicked at the same adapter position used to build the row; the chosen guide travels as
        // a serializable extra.
        lv.performItemClick(row, header + 1, 0);
        Intent open = shadowOf(act).getNextStartedActivity();
        InsuranceGuide guide = (InsuranceGuide) open.getSerializableExtra("insurance_guide");
        // The reply's picture path is expected to come back prefixed with the server base.
        assertEquals(mServer + "/img/guide_theft.png", guide.getPic());
        // Built from the exact intent the list started, so the detail screen gets exactly the
        // extras it would receive.
        AutoInsuranceGuideDetailActivity detail = Robolectric.buildActivity(AutoInsuranceGuideDetailActivity.class, open)
                .setup().get();
        assertEquals("车辆被盗怎么理赔", ((TextView) detail.findViewById(R.id.tv_insuranceguide_detail_title)).getText().toString());
        assertEquals("日期 : 2014-05-30", ((TextView) detail.findViewById(R.id.tv_insuranceguide_detail_date)).getText().toString());
        // The body is loaded into the WebView as HTML with a base URL. Only its start is compared,
        // because the trailing <p> shows that more paragraphs follow.
        String html = shadowOf((WebView) detail.findViewById(R.id.tv_insuranceguide_detail_content))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<p>发现车辆被盗后，24小时内向当地公安机关报案，并通知保险公司。</p><p>"));
    }

    @Test
    public void leavingTheGuidesBeforeTheReplyClosesTheWaitDialog() {
        // create() alone instead of setup(), so the guide request is still pending when the wait
        // dialog is checked.
        ActivityController<AutoInsuranceGuideActivity> guides = Robolectric.buildActivity(AutoInsuranceGuideActivity.class).create();
        // Right after create, the latest dialog is the wait dialog shown for the guide request.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The reply has not arrived yet, so destroying the screen is what must dismiss the dialog.
        guides.destroy();
        assertFalse(wait.isShowing());
        PullToRefreshListView lv = (PullToRefreshListView) guides.get().findViewById(R.id.lv_insuranceguide);
        // Lets the outstanding request finish after destroy, so its late delivery runs inside this
        // test.
        Host.runUntil(() -> !lv.isRefreshing());
    }

    /** Header and footer rows open nothing, data rows report data positions; a pull reloads. */
    @Test
    public void pullToRefreshRowsReportDataPositionsAndPullReloads() {
        AutoInsuranceGuideActivity act = Robolectric.buildActivity(AutoInsuranceGuideActivity.class).setup().get();
        PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.lv_insuranceguide);
        Host.runUntil(() -> !lv.isRefreshing());
        int count = lv.getAdapter().getCount();
        // Position 0 is the pull header and count - 1 is the footer, so clicks on them start
        // nothing.
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, count - 1, 0);
        assertNull(shadowOf(act).getNextStartedActivity());
        // The first data row comes right after the headers and opens the first guide.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        InsuranceGuide first = (InsuranceGuide) shadowOf(act).getNextStartedActivity().getSerializableExtra("insurance_guide");
        assertEquals("交通事故理赔流程", first.getTitle());

        // Kept for an identity check after the reload.
        Object before = lv.getAdapter().getItem(lv.getHeaderViewsCount());
        long t = SystemClock.uptimeMillis();
        // Down at y 20, a move to y 400, then up at x 50 within 200 ms: a 380-pixel downward drag,
        // which the next assertion requires to start a refresh.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 400, 0));
        // Refreshing has already begun when the up event returns, before any reply arrives.
        assertTrue(lv.isRefreshing());
        Host.runUntil(() -> !lv.isRefreshing());
        // After the reload, the item at the first data position must be a different object from
        // the one held before.
        assertNotSame(before, lv.getAdapter().getItem(lv.getHeaderViewsCount()));
    }

    @Test
    public void policiesOfTheStoredVin() {
        // This VIN is expected to have three policies.
        setVin("LZWADAGA5E8000001");
        AutoInsuranceRecordActivity act = Robolectric.buildActivity(AutoInsuranceRecordActivity.class).setup().get();
        ListView lv = (ListView) act.findViewById(R.id.lv_insurancerecord);
        // Waits on the row count because the list is filled only when the reply arrives.
        Host.runUntil(() -> lv.getAdapter().getCount() == 3);
        View row = row(lv, 0);
        assertEquals("平安车险", text(row, R.id.tv_insurancerecord_company));
        assertEquals("PA201403010001", text(row, R.id.tv_insurancerecord_code));
        assertEquals("2014-03-01至2015-02-28", text(row, R.id.tv_insurancerecord_validate));
        // Row 1 holds the previous year's period, so the rows run newest first.
        assertEquals("2013-03-01至2014-02-28", text(row(lv, 1), R.id.tv_insurancerecord_validate));
    }

    @Test
    public void addedPolicyIsAppendedAndStoredForTheVin() {
        // A VIN with no policies: once loaded, the list holds a single row, and that row opens the
        // add form.
        setVin("LZWADAGA5E8000077");
        AutoInsuranceRecordActivity records = Robolectric.buildActivity(AutoInsuranceRecordActivity.class).setup().get();
        ListView lv = (ListView) records.findViewById(R.id.lv_insurancerecord);
        // The wait dialog closing marks the end of the load.
        Host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, lv.getCount());
        // The only row starts the form for a result, not with a plain start.
        row(lv, 0).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(records).getNextStartedActivityForResult();
        assertEquals(AddAutoInsuranceActivity.class.getName(), forResult.intent.getComponent().getClassName());

        AddAutoInsuranceActivity add = Robolectric.buildActivity(AddAutoInsuranceActivity.class, forResult.intent).setup().get();
        add.findViewById(R.id.tv_addinsurance_cartype).performClick();
        // Item 0 of the car type list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        add.findViewById(R.id.tv_addinsurance_insurance).performClick();
        // Item 10 of the insurer list is the one the result check below expects to read 平安车险.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
        ((EditText) add.findViewById(R.id.et_addinsurance_code)).setText("PA2014070177");
        // DatePicker months are zero-based, so month 6 is July; these two calls give 2014-07-01
        // and 2015-06-30.
        pickDate(add, R.id.tv_addinsurance_startdate, 2014, 6, 1);
        pickDate(add, R.id.tv_addinsurance_enddate, 2015, 5, 30);
        // Calls the submit handler directly, passing its button, just as the layout's click would.
        add.onAddInsurance(add.findViewById(R.id.btn_addinsurance_submit));
        // The form submits asynchronously, so the test waits for the form to finish itself.
        Host.runUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Intent data = shadowOf(add).getResultIntent();
        assertEquals("平安车险", ((InsuranceRecord) data.getSerializableExtra("addinsurance_record")).getInsurance());

        // Delivers the form's result to the record screen together with the request intent the
        // form was started with.
        shadowOf(records).receiveResult(forResult.intent, Activity.RESULT_OK, data);
        // The new policy is the second-to-last row, because the row that opens the form stays
        // last.
        assertEquals("2014-07-01至2015-06-30", text(row(lv, lv.getCount() - 2), R.id.tv_insurancerecord_validate));

        // A new record screen for the same VIN loads again, so finding the policy there shows it
        // was stored and not only appended on screen.
        AutoInsuranceRecordActivity again = Robolectric.buildActivity(AutoInsuranceRecordActivity.class).setup().get();
        ListView lv2 = (ListView) again.findViewById(R.id.lv_insurancerecord);
        // Two rows now: the stored policy and the row that opens the form.
        Host.runUntil(() -> lv2.getAdapter().getCount() == 2);
        View row = row(lv2, 0);
        assertEquals("PA2014070177", text(row, R.id.tv_insurancerecord_code));
        assertEquals("2014-07-01至2015-06-30", text(row, R.id.tv_insurancerecord_validate));
    }

    /**
     * Opens the field's date dialog, sets year, zero-based month and day, confirms, then drains
     * the looper so the click reaches the field.
     */
    private static void pickDate(Activity act, int id, int year, int month, int day) {
        act.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each empty field is refused with its toast, in the code's order; then an end not after the start. */
    @Test
    public void emptyFieldsAndEndNotAfterStartAreRefused() {
        // Each submit shows the toast for the first empty field in order; that field is then
        // filled so the next submit reaches the next check.
        setVin("LZWADAGA5E8000088");
        AddAutoInsuranceActivity add = Robolectric.buildActivity(AddAutoInsuranceActivity.class).setup().get();
        View submit = add.findViewById(R.id.btn_addinsurance_submit);
        int[] fields = {R.id.tv_addinsurance_cartype, R.id.tv_addinsurance_insurance, R.id.et_addinsurance_code,
                R.id.tv_addinsurance_startdate, R.id.tv_addinsurance_enddate};
        int[] toasts = {R.string.toast_addinsurance_cartype_empty, R.string.toast_addinsurance_company_empty,
                R.string.toast_addinsurance_code_empty, R.string.toast_addinsurance_startdate_empty,
                R.string.toast_addinsurance_enddate_empty};
        // Start and end are given the same date, so once every field is filled the only refusal
        // left is the date order.
        String[] values = {"宝骏730", "人保车险", "RB1", "2014-07-01", "2014-07-01"};
        for (int i = 0; i < fields.length; i++) {
            submit.performClick();
            assertEquals(add.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            ((TextView) add.findViewById(fields[i])).setText(values[i]);
        }
        submit.performClick();
        // Equal dates are refused: the end must come strictly after the start.
        assertEquals(add.getString(R.string.toast_addinsurance_date_illegal), ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.tv_addinsurance_enddate)).setText("2014-06-30");
        submit.performClick();
        // An end one day before the start gets the same toast.
        assertEquals(add.getString(R.string.toast_addinsurance_date_illegal), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // No dialog was shown at any point, so none of the refused submits reached a wait dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
