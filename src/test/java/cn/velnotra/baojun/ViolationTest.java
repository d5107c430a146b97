/*
 * Checks the traffic-violation screens: adding a car, querying with and without a captcha, and the
 * 24-hour store of each car's last answer. Cars are written straight into the "jsonarray"
 * preference in the form the add screen writes, and then the list screen is started over them.
 * results waits for the result screen and reads its rows. toastAfter and nextDialog wait for a
 * toast or a new dialog. The tests set "positiontime0" and "positioncontent0" for the car at
 * position 0 to age or fill its stored answer.
 */
package cn.velnotra.baojun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViolationTest {

    /**
     * One hour in milliseconds, used to move the stored query time back.
     */
    private static final long HOUR = 3600 * 1000L;
    private SharedPreferences mPref;

    @Before
    public void setUp() {
        Host.server();
        mPref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The next dialog shown after the given one (the progress dialog aside). */
    private static AlertDialog nextDialog(AlertDialog before) {
        Host.runUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so the loading spinner is skipped; with before
            // null the wait ends at the first real dialog, since no dialog yet is null too.
            return d != before && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A car as the add screen stores it. */
    private void cars(String... cars) throws Exception {
        JSONArray a = new JSONArray();
        for (String c : cars) {
            // The limit of -1 keeps trailing empty fields; the order is city, abbreviation,
            // licenseplate, engine, lstype, pinyin, imgcode, so "南宁,桂A,12345,836521,,nanning,0"
            // stores an empty lstype.
            String[] f = c.split(",", -1);
            a.put(new JSONObject().put("type", "宝骏730").put("city", f[0]).put("abbreviation", f[1])
                    .put("licenseplate", f[2]).put("engine", f[3]).put("lstype", f[4]).put("pinyin", f[5]).put("imgcode", f[6]));
        }
        // commit writes synchronously, so a screen created next already sees the cars.
        mPref.edit().putString("jsonarray", a.toString()).commit();
    }

    private static void click(IllegalQueriesActivity a, int position) {
        ListView lv = (ListView) a.findViewById(R.id.lv_lllegal_cars);
        // The row view is built from the adapter and the position doubles as the id, as a tap on
        // that row would pass.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Waits for the result screen and gives the texts of its rows. */
    private static String[] results(IllegalQueriesActivity a) {
        Intent[] next = new Intent[1];
        Host.runUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        IllegalQueriesResultActivity r = Robolectric.buildActivity(IllegalQueriesResultActivity.class, next[0]).setup().get();
        ListView lv = (ListView) r.findViewById(R.id.lv_lllegal_result);
        String[] rows = new String[lv.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            android.view.View row = lv.getAdapter().getView(i, null, lv);
            rows[i] = "";
            for (int id : new int[] {R.id.tv_item_datetwo, R.id.tv_item_locationtwo, R.id.tv_item_violate_regulationstwo,
                    R.id.tv_punish_money, R.id.tv_punish_fraction}) {
                // Each row is flattened to date, location, violation, fine and points, each
                // followed by "|".
                rows[i] += ((TextView) row.findViewById(id)).getText() + "|";
            }
        }
        return rows;
    }

    private static String toastAfter(Runnable action) {
        // Clearing first keeps an earlier toast from ending the wait.
        ShadowToast.reset();
        action.run();
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addCarAsksWhatItsAuthorityNeedsAndSavesItWithoutAFrameNumberWhenNoneIsAsked() throws Exception {
        AddIllegalQueriesActivity add = Robolectric.buildActivity(AddIllegalQueriesActivity.class).setup().get();
        // The handlers take the clicked View and are called here with null.
        add.selectCarType(null);
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(types).clickOnItem(2);
        add.selectAuthorityToPay(null);
        AlertDialog orgs = nextDialog(types);
        // the server's list, sorted by pinyin, without the entry whose name ends in a digit
        assertArrayEquals(new String[] {"北京", "柳州", "南宁", "上海"}, shadowOf(orgs).getItems());
        shadowOf(orgs).clickOnItem(0); // 北京 asks for the frame number
        ((EditText) add.findViewById(R.id.et_license_plate_num)).setText("N8K2B7");
        // This authority asks for the frame number, so submitting without one gives an error
        // toast.
        assertEquals("车架号不能为空", toastAfter(() -> add.doAddSubmit(null)));
        // The failed submit stores nothing.
        assertNull(mPref.getString("jsonarray", null));

        add.selectAuthorityToPay(null);
        shadowOf(nextDialog(orgs)).clickOnItem(2); // 南宁: engine number, no frame number
        // Choosing the authority fills in its plate abbreviation.
        assertEquals("桂A", ((TextView) add.findViewById(R.id.tv_abbreviation)).getText().toString());
        ((EditText) add.findViewById(R.id.et_license_plate_num)).setText("012345");
        ((EditText) add.findViewById(R.id.et_engine_num)).setText("836521");
        add.doAddSubmit(null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submit closes the add screen.
        assertTrue(add.isFinishing());
        JSONObject car = new JSONArray(mPref.getString("jsonarray", null)).getJSONObject(0);
        // The comparison is on the exact string, so it also fixes the key order, an empty lstype
        // and imgcode as a number.
        assertEquals("{\"type\":\"宝骏630\",\"city\":\"南宁\",\"engine\":\"836521\",\"abbreviation\":\"桂A\","
                + "\"licenseplate\":\"012345\",\"lstype\":\"\",\"pinyin\":\"nanning\",\"imgcode\":0}", car.toString());
    }

    @Test
    public void queryWithoutCaptchaListsTheViolationsOrGivesTheServersMessage() throws Exception {
        // The first two cars differ only in engine number, and the server answers them
        // differently.
        cars("南宁,桂A,12345,836521,,nanning,0", "南宁,桂A,12345,111111,,nanning,0", "南宁,桂A,88888,000888,,nanning,0");
        IllegalQueriesActivity a = Robolectric.buildActivity(IllegalQueriesActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_lllegal_cars);
        // Three cars plus the footer row.
        assertEquals(3 + 1, lv.getAdapter().getCount()); // and the footer
        click(a, 0);
        assertArrayEquals(new String[] {
            "2014-03-02 08:15|民族大道与竹溪大道交叉口|驾驶机动车违反道路交通信号灯通行|200|6|",
            "2014-04-18 17:40|友爱北路|机动车违反规定停放|150|0|"}, results(a));
        // A wrong engine number brings the server's message as a toast instead of a result screen.
        assertEquals("发动机号不正确，请核对后再查询", toastAfter(() -> click(a, 1)));
        assertEquals("没有违章记录", toastAfter(() -> click(a, 2)));
        // Neither toast-only answer started a screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void captchaQueryFailsOnAWrongCodeAndALaterSuccessIsNotHiddenByThatError() throws Exception {
        cars("北京,京,N8K2B7,donotsave,LZWACAGA1E6503377,beijing,1");
        IllegalQueriesActivity a = Robolectric.buildActivity(IllegalQueriesActivity.class).setup().get();
        click(a, 0);
        // This car needs a captcha, so a click opens a dialog with the code image before any
        // query.
        AlertDialog captcha = nextDialog(null);
        ImageView image = (ImageView) captcha.findViewById(R.id.iv_verificationcode);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        ((EditText) captcha.findViewById(R.id.et_verificationcode)).setText("wrong");
        String error = "验证码错误，请重新输入";
        assertEquals(error, toastAfter(() -> captcha.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        // within 24 h the stored error is shown again without a query
        assertEquals(error, toastAfter(() -> click(a, 0)));

        // Moving the stored time 25 hours back puts it past the 24-hour limit, so the next click
        // queries again and asks for a code.
        mPref.edit().putLong("positiontime0", System.currentTimeMillis() - 25 * HOUR).commit();
        click(a, 0);
        AlertDialog again = nextDialog(captcha);
        ((EditText) again.findViewById(R.id.et_verificationcode)).setText(server.StubServer.CAPTCHAS.get("beijing"));
        // The right code for the car's pinyin comes from the stub server's table.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String[] rows = {"2014-05-09 10:05|东三环中路国贸桥|机动车超过规定时速未达20%|200|3|"};
        assertArrayEquals(rows, results(a));
        // the success replaced the stored error: the cached result opens at once
        click(a, 0);
        assertArrayEquals(rows, results(a));
    }

    @Test
    public void aStoredResultIsShownFor24HoursThenQueriedAgain() throws Exception {
        cars("南宁,桂A,12345,836521,,nanning,0");
        mPref.edit().putLong("positiontime0", System.currentTimeMillis() - 23 * HOUR)
                .putString("positioncontent0", "[{time:'2014-01-01 09:00',address:'航洋城',content:'压线',price:'100',score:'2'}]")
                .commit();
        IllegalQueriesActivity a = Robolectric.buildActivity(IllegalQueriesActivity.class).setup().get();
        click(a, 0);
        // At 23 hours old, the stored content is shown without a query.
        assertArrayEquals(new String[] {"2014-01-01 09:00|航洋城|压线|100|2|"}, results(a));

        // At exactly 24 hours the entry counts as expired, and the server's two rows for this car
        // are fetched instead.
        mPref.edit().putLong("positiontime0", System.currentTimeMillis() - 24 * HOUR).commit();
        click(a, 0);
        assertEquals(2, results(a).length);
    }
}
