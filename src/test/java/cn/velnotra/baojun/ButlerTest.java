/*
 * Robolectric tests for the butler screens. They cover the butler menu; the driving-tip,
 * maintenance, news and media lists loaded from the address Host.server() returns; app
 * suggestions; and the JSON converters and response handler behind them. Helpers read and click
 * list rows by data row, adding the header count to get list positions, and pull a list down with
 * raw touch events. Each test builds its activities, waits with Host.runUntil until the loaded
 * rows appear, then checks texts, started intents and refresh state.
 */
package cn.velnotra.baojun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnotra.baojun.convert.DriveJsonConverter;
import cn.velnotra.baojun.convert.MaintenanceJsonConverter;
import cn.velnotra.baojun.convert.MediaJsonConverter;
import cn.velnotra.baojun.convert.NewsJsonConverter;
import cn.velnotra.baojun.http.BaojunResponseHandler;
import cn.velnotra.baojun.model.Drive;
import cn.velnotra.baojun.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class ButlerTest {

    /**
     * Base address used to build the expected picture and video URLs.
     */
    private String mServer;

    @Before
    public void setUp() {
        mServer = Host.server();
        // a finger has touched the screen: lists show from their top, as on a phone
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    /**
     * Counts data rows only, leaving out the header and footer rows that the pull-to-refresh list
     * adds.
     */
    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Scrolls the row into view before reading it, because a ListView only has child views for
     * visible rows. The child index is the list position minus the first visible position.
     */
    private static String rowText(ListView lv, int row, int id) {
        int position = lv.getHeaderViewsCount() + row;
        lv.setSelection(position);
        Host.runUntil(() -> lv.getFirstVisiblePosition() <= position && position <= lv.getLastVisiblePosition());
        return ((TextView) lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /** Clicks data row "row" and returns the activity it started. */
    private static Intent clickRow(Activity act, ListView lv, int row) {
        // Passes the list position as both position and id. The list's click wrapper subtracts the
        // headers again, so the activity sees the data row.
        int position = lv.getHeaderViewsCount() + row;
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
        return shadowOf(act).getNextStartedActivity();
    }

    /** Pulls the list down far past its header and lets go, as a finger would. */
    private static void pull(ListView lv) {
        lv.setSelection(0);
        Host.runUntil(() -> lv.getFirstVisiblePosition() == 0);
        long t = SystemClock.uptimeMillis();
        // Down at y 20 and up at y 400 is a 380-pixel drag, which the list halves to 190, enough
        // to pass the header and start a refresh on release.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void butlerOpensMaintenanceDriveAndAppSuggestions() {
        ButlerActivity butler = Robolectric.buildActivity(ButlerActivity.class).setup().get();
        // The content container's first child holds the three butler buttons, in order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) butler.findViewById(R.id.fl_content_container)).getChildAt(0);
        Class<?>[] opened = {MaintenancesActivity.class, DriveActivity.class, AppSuggestActivity.class};
        for (int i = 0; i < opened.length; i++) {
            assertTrue(buttons.getChildAt(i).performClick());
            assertEquals(opened[i].getName(),
                    shadowOf(butler).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void driveAndMaintenanceListsShowServerTipsRefreshAndOpenDetails() {
        DriveActivity drive = Robolectric.buildActivity(DriveActivity.class).setup().get();
        PullToRefreshListView lv = (PullToRefreshListView) drive.findViewById(R.id.lv_drive);
        // Three tips load from the server, and row 2's title and summary are checked.
        Host.runUntil(() -> rows(lv) == 3);
        assertEquals("夜间会车如何用灯", rowText(lv, 2, R.id.tv_drive_title));
        assertEquals("会车时提前切换近光灯。", rowText(lv, 2, R.id.tv_drive_content));
        // The pull starts a refresh immediately, and the reload leaves the same three tips in the
        // list.
        pull(lv);
        assertTrue(lv.isRefreshing());
        Host.runUntil(() -> !lv.isRefreshing());
        assertEquals(3, rows(lv));

        // Clicking data row 1 passes the whole Drive object as a serializable extra, with its
        // picture path already made absolute against the server address.
        Intent intent = clickRow(drive, lv, 1);
        assertEquals(DriveDetailActivity.class.getName(), intent.getComponent().getClassName());
        Drive picked = (Drive) intent.getSerializableExtra("drivelist");
        assertEquals(mServer + "/img/drive_highway.png", picked.getPic());
        // The detail screen is built from that same intent and shows the title, the date with its
        // label prefix, and the HTML body.
        DriveDetailActivity detail = Robolectric.buildActivity(DriveDetailActivity.class, intent).setup().get();
        assertEquals("高速公路安全驾驶", ((TextView) detail.findViewById(R.id.tv_drive_detail_title)).getText());
        assertEquals("日期 : 2014-04-28", ((TextView) detail.findViewById(R.id.tv_drive_detail_date)).getText());
        // the tip's HTML is loaded as the server sent it, its paragraphs kept
        assertEquals("<p>上高速前检查轮胎气压和机油。</p><p>每行驶两小时休息一次，不要疲劳驾驶。</p>",
                shadowOf((WebView) detail.findViewById(R.id.tv_drive_detail_content)).getLastLoadDataWithBaseURL().data);

        // The maintenance list is checked the same way: row 0's title, then the detail screen
        // opened from row 2.
        MaintenancesActivity upkeep = Robolectric.buildActivity(MaintenancesActivity.class).setup().get();
        ListView ml = (ListView) upkeep.findViewById(R.id.lv_maintenances);
        Host.runUntil(() -> rows(ml) == 3);
        assertEquals("机油多久换一次", rowText(ml, 0, R.id.tv_maintenances_title));
        intent = clickRow(upkeep, ml, 2);
        assertEquals(MaintenancesDetailActivity.class.getName(), intent.getComponent().getClassName());
        MaintenancesDetailActivity md = Robolectric.buildActivity(MaintenancesDetailActivity.class, intent).setup().get();
        assertEquals("空调滤芯的更换", ((TextView) md.findViewById(R.id.tv_maintenances_detail_title)).getText());
        assertEquals("日期 : 2014-03-15", ((TextView) md.findViewById(R.id.tv_maintenances_detail_date)).getText());
        assertEquals("<p>空调滤芯脏了会有异味，建议一年或两万公里更换。</p>",
                shadowOf((WebView) md.findViewById(R.id.tv_maintenances_detail_content)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void newsLoadsPagesUntilTheDataEndsAndRefreshReloadsTheFirst() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        PullToRefreshListView lv = (PullToRefreshListView) news.findViewById(R.id.lv_news);
        // The first page has 20 rows. Scrolling to the last position triggers load-more, and the
        // second page brings 5 more.
        Host.runUntil(() -> rows(lv) == 20);
        lv.setSelection(lv.getCount() - 1);
        Host.runUntil(() -> rows(lv) == 25);
        // the last page was short: with the end of the list in view no further page is asked for
        assertEquals("宝骏售后服务升级", rowText(lv, 24, R.id.tv_news_title));
        Host.runUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        assertFalse(lv.isLoadingMore());

        // Starts a reload of the first page, so the drag that follows arrives while the list is
        // refreshing, when it scrolls normally instead of tracking a pull.
        pull(lv);
        // the rows are dragged while the first page is reloading
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 20, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 20, 0));
        Host.runUntil(() -> !lv.isRefreshing());
        // After the reload, the list again holds only the first page of 20.
        assertEquals(20, rows(lv));
        // The fourth row's content shows as empty text.
        assertEquals("", rowText(lv, 3, R.id.tv_news_content));
        // Row 1 opens its news detail, whose title and HTML body come from that item.
        Intent intent = clickRow(news, lv, 1);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals("宝骏610 车主自驾游", ((TextView) detail.findViewById(R.id.tv_news_detail_title)).getText());
        assertEquals("<p>宝骏610 车主自驾游。</p><p>本文为第2条新闻的正文。</p>",
                shadowOf((WebView) detail.findViewById(R.id.tv_news_detail_content)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aFailedRefreshEndsThePull() {
        // Both lists are loaded first, while the data source is still reachable.
        MaintenancesActivity upkeep = Robolectric.buildActivity(MaintenancesActivity.class).setup().get();
        PullToRefreshListView ml = (PullToRefreshListView) upkeep.findViewById(R.id.lv_maintenances);
        Host.runUntil(() -> rows(ml) == 3);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        PullToRefreshListView nl = (PullToRefreshListView) news.findViewById(R.id.lv_news);
        Host.runUntil(() -> rows(nl) == 20);
        // Pointing baojun.data at a missing path makes the reloads fail; the finally block clears
        // the property so later tests are not affected.
        System.setProperty("baojun.data", "/nonexistent");
        try {
            pull(ml);
            Host.runUntil(() -> !ml.isRefreshing());
            // A failed reload still ends refreshing and keeps the three rows already loaded.
            assertEquals(3, rows(ml));
            pull(nl);
            Host.runUntil(() -> !nl.isRefreshing());
        } finally {
            System.clearProperty("baojun.data");
        }
    }

    @Test
    public void mediaRowAsksThenPlaysTheVideo() {
        MultiMediaActivity media = Robolectric.buildActivity(MultiMediaActivity.class).setup().get();
        ListView lv = (ListView) media.findViewById(R.id.lv_multimedia);
        Host.runUntil(() -> rows(lv) == 3);
        // Row 1 shows its size with a label prefix.
        assertEquals("大小 : 8.2M", rowText(lv, 1, R.id.tv_size));
        // Clicking a media row starts nothing at first; it asks for confirmation in a dialog
        // instead.
        assertNull(clickRow(media, lv, 1));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Confirming starts a view intent with a video type for the server's video URL.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(media).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(mServer + "/video/610_drive.mp4", play.getDataString());

        // a phone with no video player keeps the list
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickRow(media, lv, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(media.isFinishing());
    }

    @Test
    public void appSuggestionRowOpensItsDownload() {
        AppSuggestActivity apps = Robolectric.buildActivity(AppSuggestActivity.class).setup().get();
        ListView lv = (ListView) apps.findViewById(R.id.lv_appsuggest);
        // The suggestion list has no header or footer, so its count equals the ten suggestions.
        assertEquals(10, lv.getCount());
        assertEquals("金山词霸", rowText(lv, 3, R.id.tv_appsuggest_name));
        // Row 3 opens its download link in a view intent.
        Intent open = clickRow(apps, lv, 3);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://cp.iciba.com/PowerWord.apk", open.getDataString());
    }

    @Test
    public void aMissingFieldFailsTheWholeListAndAMissingTimePostsNothing() throws Exception {
        // An id given as a string still converts to the int 7. The news item uses its own field
        // names, some of them capitalised.
        JSONArray tips = new JSONArray("[{\"id\":\"7\",\"title\":\"t\",\"pic\":\"p\",\"content\":\"c\",\"date\":\"d\",\"short\":\"s\"}]");
        assertEquals(7, DriveJsonConverter.convertJsonArrayToItemList(tips).get(0).getId());
        assertEquals(7, MaintenanceJsonConverter.convertJsonArrayToItemList(tips).get(0).getId());
        JSONArray medias = new JSONArray("[{\"id\":1,\"title\":\"t\",\"pic\":\"p\",\"video\":\"v\",\"size\":\"1M\",\"date\":\"d\"}]");
        assertEquals("d", MediaJsonConverter.convertJsonArrayToItemList(medias).get(0).getDate());
        JSONArray news = new JSONArray("[{\"name\":\"n\",\"Pic\":\"p\",\"abstract\":\"a\",\"NewCon\":\"c\"}]");
        assertEquals("c", NewsJsonConverter.convertJsonArrayToItemList(news).get(0).getNewCon());

        // Each array then gets one element missing a required field: the second tip has no short,
        // the media item no video, and the news item no abstract. Each converter must throw for
        // the whole array rather than skip that element.
        tips.put(new JSONObject("{\"id\":8,\"title\":\"t\",\"pic\":\"p\",\"content\":\"c\",\"date\":\"d\"}"));
        medias.getJSONObject(0).remove("video");
        news.getJSONObject(0).remove("abstract");
        for (Conversion convert : new Conversion[] {
                () -> DriveJsonConverter.convertJsonArrayToItemList(tips),
                () -> MaintenanceJsonConverter.convertJsonArrayToItemList(tips),
                () -> MediaJsonConverter.convertJsonArrayToItemList(medias),
                () -> NewsJsonConverter.convertJsonArrayToItemList(news)}) {
            try {
                convert.run();
                fail("converted a list with an item missing a field");
            } catch (JSONException expected) {
            }
        }

        // Records the what value of each message the response handlers post.
        List<Integer> posted = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                posted.add(msg.what);
            }
        };
        // A successful response whose result has data but no time.
        JSONObject noTime = new JSONObject().put("resultcode", "200")
                .put("result", new JSONObject().put("data", new JSONArray()));
        // Services 12, 13 and 15 post nothing without a time. Once the time is added, service 15
        // posts exactly once, with what set to 15.
        for (int service : new int[] {12, 13, 15}) {
            new BaojunResponseHandler(handler, service).onSuccess(200, noTime);
        }
        noTime.getJSONObject("result").put("time", "2014-05-12");
        new BaojunResponseHandler(handler, 15).onSuccess(200, noTime);
        // Idling delivers any posted messages before the list of posted values is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(15), posted);
    }

    /**
     * Lets the four converter calls, which throw the checked JSONException, share one loop.
     */
    interface Conversion {
        Object run() throws JSONException;
    }
}
