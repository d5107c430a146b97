/*
 * Exercises the test-drive order form and the editable booking details against StubServer, which
 * records accepted orders in ORDERS. Each test builds an activity with Robolectric, fills fields
 * by typing or through the dialogs the views open, then confirms and checks the toast or what the
 * server stored. The helpers open, pick and fill wrap the dialog flow; a click may first fetch
 * data behind a progress dialog, so open waits for a newer dialog that is not a progress dialog.
 * Province, city and dealer depend on each other, and the booking screen saves preferences that
 * later prefill the order.
 */
package cn.velnotra.baojun;

import static cn.velnotra.baojun.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cn.velnotra.baojun.http.BaoJunAppHttpService;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Test-drive order and booking details, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() {
        // Called before every test because each one sends requests or reads StubServer data;
        // OwnerTest uses its return value as the server's base address.
        Host.server();
    }

    /** Clicks the view, waits for the dialog it opens (maybe after a reply) and returns it. */
    private static AlertDialog open(Activity a, int id) {
        // The dialog that was latest before the click is kept so that an older dialog is not
        // mistaken for the one this click opens.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(id).performClick();
        // A one-slot array lets the lambda keep the dialog it matched, since locals captured by a
        // lambda must be effectively final.
        AlertDialog[] d = new AlertDialog[1];
        // A progress dialog shown during a fetch is also newer, so it is skipped until the choice
        // dialog replaces it.
        Host.runUntil(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != before
                && !(d[0] instanceof ProgressDialog));
        return d[0];
    }

    /** Picks the named item in the list dialog the view opens. */
    private static void pick(Activity a, int id, String name) {
        AlertDialog d = open(a, id);
        // Items are matched by exact text; a missing name gives -1 and fails with the name in the
        // message.
        int index = Arrays.asList(shadowOf(d).getItems()).indexOf(name);
        assertTrue(name + " offered", index >= 0);
        shadowOf(d).clickOnItem(index);
        // Idling lets the screen apply the pick before the next step reads or clicks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes view ids because the order and edit screens use different ids for the same fields.
     */
    private static void fill(Activity a, int name, int sex, int phone, int type) {
        ((TextView) a.findViewById(name)).setText("张三");
        // The neutral button of the sex dialog yields 男, as the stored order shows; the positive
        // button yields 女 in the missing-fields test.
        open(a, sex).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(phone)).setText("13800000000");
        // The car type must match an item of the type picker exactly.
        pick(a, type, "宝骏730 1.5L MT");
    }

    private static void toastUntil(int res) {
        String want = RuntimeEnvironment.getApplication().getString(res);
        // The toast comes only after the reply arrives, so the latest toast is waited on rather
        // than checked once.
        Host.runUntil(() -> want.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Map<String, Object> confirmAccepted(OrderActivity a) {
        // Counting first lets the new order be read at index before, the entry this confirm added.
        int before = StubServer.ORDERS.size();
        a.doConfirm(null);
        toastUntil(R.string.order_submit_success);
        assertEquals(before + 1, StubServer.ORDERS.size());
        return StubServer.ORDERS.get(before);
    }

    @Test
    public void orderThroughThePickersReachesTheServerWithTheRightIds() {
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        fill(a, R.id.et_name, R.id.tv_sex, R.id.et_phone_num, R.id.tv_motorcycle_type);
        // no cached province list: the picker fetches it first
        pick(a, R.id.tv_province, "广西");
        pick(a, R.id.tv_city, "柳州");
        // Dealer item 1 is picked so the stored name is checked against an item other than the
        // first.
        AlertDialog dealers = open(a, R.id.tv_angency);
        String dealer = shadowOf(dealers).getItems()[1].toString();
        shadowOf(dealers).clickOnItem(1);
        assertEquals(dealer, text(a, R.id.tv_angency));

        Map<String, Object> order = confirmAccepted(a);
        // 广西, 柳州 and the second dealer are sent as 3, 302 and 30202: the city id extends the
        // province id and the dealer id extends the city id.
        assertEquals("3", order.get("ProID"));
        assertEquals("302", order.get("CityID"));
        assertEquals("30202", order.get("Dealer"));
        assertEquals(dealer, order.get("DealerName"));
        assertEquals("张三|男|13800000000|宝骏730 1.5L MT", order.get("UserName") + "|" + order.get("Sex")
                + "|" + order.get("Mobile") + "|" + order.get("CarType"));
    }

    /** Picks a dealer in 广西 柳州, then a new city and a new province, each clearing the picks below it. */
    private static void newPickClearsThoseBelow(Activity a, int province, int city, int agency, Runnable confirm) {
        pick(a, province, "广西");
        pick(a, city, "柳州");
        // Any dealer in 柳州 will do; only its later clearing matters.
        shadowOf(open(a, agency)).clickOnItem(0);
        // Choosing 南宁 empties the dealer, so confirming stops at the dealer check.
        pick(a, city, "南宁");
        assertEquals("", text(a, agency));
        // Confirming goes through a Runnable because the two screens use different handlers.
        confirm.run();
        assertEquals(a.getString(R.string.order_advance_select_agency), ShadowToast.getTextOfLatestToast());
        shadowOf(open(a, agency)).clickOnItem(0);
        // Choosing 北京 as province empties both city and dealer, so confirming stops at the city
        // check.
        pick(a, province, "北京");
        // Joining with a bar checks both fields empty in one assertion.
        assertEquals("|", text(a, city) + "|" + text(a, agency));
        confirm.run();
        assertEquals(a.getString(R.string.order_advance_select_city), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewProvinceOrCityClearsThePicksBelowItInBothForms() {
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        fill(a, R.id.et_name, R.id.tv_sex, R.id.et_phone_num, R.id.tv_motorcycle_type);
        // The same helper runs on both screens with each one's ids and confirm handler.
        newPickClearsThoseBelow(a, R.id.tv_province, R.id.tv_city, R.id.tv_angency, () -> a.doConfirm(null));
        EditOrderActivity e = Robolectric.buildActivity(EditOrderActivity.class).setup().get();
        fill(e, R.id.et_edit_name, R.id.tv_edit_sex, R.id.et_edit_phone_num, R.id.tv_edit_motorcycle_type);
        newPickClearsThoseBelow(e, R.id.tv_edit_province, R.id.tv_edit_city, R.id.tv_edit_angency, () -> e.doEditSave(null));
    }

    @Test
    public void missingFieldsAreRefusedOneByOneAndNothingIsSent() {
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // Before any province the city view refuses with a toast; likewise the dealer view before
        // a city.
        a.findViewById(R.id.tv_city).performClick();
        assertEquals(a.getString(R.string.order_advance_select_province), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_angency).performClick();
        assertEquals(a.getString(R.string.order_advance_select_city), ShadowToast.getTextOfLatestToast());

        int sent = StubServer.ORDERS.size();
        ((TextView) a.findViewById(R.id.et_name)).setText("  ");
        // Each step pairs the toast the next confirm should give with the field the test then
        // fills, in the form's checking order; filling one field moves the refusal on to the next.
        int[][] steps = { { R.string.order_name_empty, R.id.et_name }, { R.string.order_sex_empty, R.id.tv_sex },
                { R.string.order_phone_empty, R.id.et_phone_num }, { R.string.order_type_empty, R.id.tv_motorcycle_type },
                { R.string.order_advance_select_province, R.id.tv_province }, { R.string.order_advance_select_city, R.id.tv_city },
                { R.string.order_advance_select_agency, R.id.tv_angency } };
        for (int[] step : steps) {
            a.doConfirm(null);
            assertEquals(a.getString(step[0]), ShadowToast.getTextOfLatestToast());
            if (step[1] == R.id.tv_province) {
                // 北京 serves as both province and city.
                pick(a, R.id.tv_province, "北京");
            } else if (step[1] == R.id.tv_city) {
                pick(a, R.id.tv_city, "北京");
            } else if (step[1] == R.id.tv_sex) {
                open(a, R.id.tv_sex).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            } else if (step[1] == R.id.tv_motorcycle_type) {
                pick(a, step[1], "宝骏乐驰");
            } else if (step[1] != R.id.tv_angency) {
                ((TextView) a.findViewById(step[1])).setText(step[1] == R.id.et_name ? "李四" : "13900000000");
            }
        }
        // The positive button of the sex dialog gave 女.
        assertEquals("女", text(a, R.id.tv_sex));
        assertEquals(sent, StubServer.ORDERS.size());
    }

    @Test
    public void serverRefusesADealerOutsideTheChosenCity() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The saved dealer id 20101 starts with 201, which matches neither city 301 nor province
        // 3, so the server has to reject the pairing.
        pref.edit().putString("edit_name", "王五").putString("edit_sex", "男").putString("edit_phone", "13700000000")
                .putString("edit_type", "宝骏乐驰").putString("edit_province", "广西").putString("edit_city", "南宁")
                .putString("edit_agency", "广州宝骏天河4S店").putInt("edit_province_id", 3).putInt("edit_city_id", 301)
                .putInt("edit_agency_id", 20101).commit();
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        int sent = StubServer.ORDERS.size();
        // The order is prefilled from these preferences, so confirm sends it unchanged and the
        // refusal arrives as a toast.
        a.doConfirm(null);
        Host.runUntil(() -> "经销商与所选省份、城市不符".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, StubServer.ORDERS.size());
    }

    @Test
    public void savedBookingDetailsPrefillTheOrder() {
        // the province list cached as LoadingActivity leaves it
        boolean[] cached = new boolean[1];
        // The handler only records whether the message's what equals 17, the code this test waits
        // for.
        BaoJunAppHttpService.getDealerList(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                cached[0] = msg.what == 17;
            }
        });
        Host.runUntil(() -> cached[0]);

        EditOrderActivity e = Robolectric.buildActivity(EditOrderActivity.class).setup().get();
        fill(e, R.id.et_edit_name, R.id.tv_edit_sex, R.id.et_edit_phone_num, R.id.tv_edit_motorcycle_type);
        pick(e, R.id.tv_edit_province, "内蒙古");
        pick(e, R.id.tv_edit_city, "呼和浩特");
        shadowOf(open(e, R.id.tv_edit_angency)).clickOnItem(0);
        // Saving finishes the booking screen with RESULT_OK and writes the details and ids to
        // default preferences.
        e.doEditSave(null);
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(e);
        // 内蒙古 is stored as province id 7.
        assertEquals(7, pref.getInt("edit_province_id", -1));
        assertEquals("张三 13800000000", pref.getString("userinfo_name", null) + " " + pref.getString("userinfo_phone", null));

        // A new order screen reads those preferences, dealer name included, so no picker is
        // touched before confirming.
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertEquals("张三", text(a, R.id.et_name));
        assertEquals("内蒙古", text(a, R.id.tv_province));
        assertEquals(pref.getString("edit_agency", null), text(a, R.id.tv_angency));
        Map<String, Object> order = confirmAccepted(a);
        // The same id scheme holds: province 7, its city 701 and the item-0 dealer 70101.
        assertEquals("7 701 70101", order.get("ProID") + " " + order.get("CityID") + " " + order.get("Dealer"));
    }
}
