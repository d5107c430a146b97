/*
 * Checks the home screen, and the reply handling behind it, against the stub server the app is
 * pointed at. Tests put cached weather and fuel prices into the default shared preferences and set
 * or clear baojun.location. They then build MainActivity, run the main looper until the screen
 * catches up, and compare texts and image colours with the server's own JSON, fetched through get.
 * The reply tests call BaojunResponseHandler directly with a service code and check the message it
 * posts and the preferences it writes. The quick start test follows the started intents and the
 * results fed back.
 */
package cn.velnotra.baojun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnotra.baojun.http.BaojunResponseHandler;
import cn.velnotra.baojun.model.Cnoil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics gives decoded bitmaps real pixels, which colour relies on to tell images apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * URL of the stub server, from Host.server, which also starts the server on first use.
     */
    private String mServer;
    private SharedPreferences mPref;

    @Before
    public void setUp() {
        // The property is cleared before and after each test, so a location set by one test never
        // reaches the next.
        System.clearProperty("baojun.location");
        mServer = Host.server();
        mPref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("baojun.location");
    }

    private JSONObject get(String path) throws Exception {
        // The \A delimiter makes the whole response one token, so next returns the full body for
        // parsing.
        try (Scanner in = new Scanner(new URL(mServer + path).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The colour in the middle of the left edge: what tells the placeholder images apart. */
    static int colour(Drawable drawable) {
        // Reads the pixel at x 6, half way down; the cast fails for any drawable that is not a
        // bitmap.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(6, drawable.getIntrinsicHeight() / 2);
    }

    static int colour(int res) {
        Application app = RuntimeEnvironment.getApplication();
        // Decodes the resource the same way, so a screen image can be matched to a resource by
        // this one pixel.
        return colour(new BitmapDrawable(app.getResources(), BitmapFactory.decodeResource(app.getResources(), res)));
    }

    @Test
    public void homeShowsWeatherAndPricesOfTheLocatedCityWithTheChangeSinceTheCachedDay() throws Exception {
        // The asserts below expect this fix to resolve to 南宁 in 广西; the screen then looks up that
        // city's weather and that province's prices.
        System.setProperty("baojun.location", "22.817,108.366");
        // The cached prices are 广西's at 7.00 and 8.50 under an old time, so the fresh reply is
        // compared against them.
        mPref.edit().putString("cnoil_data", "{\"time\":\"2000-01-01 00:00:00\",\"data\":[{\"city\":\"广西\",\"b93\":\"7.00\",\"b97\":\"8.50\"}]}")
                .putString("cnoil_province", "广西").putString("weather", cachedWeather("晴")).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main_weather);
        TextView price93 = main.findViewById(R.id.tv_main_93_price);
        // the pages made from the cached weather (5℃) give way to the located city's
        Host.runUntil(() -> price93.length() > 0 && !"5".equals(((TextView) pager.findViewWithTag("tempTv0")).getText().toString()));

        // The city and province are stored without their suffixes.
        assertEquals("南宁", mPref.getString("city", null));
        assertEquals("广西", mPref.getString("province", null));
        // The expected weather is the server's answer for the URL-encoded city name.
        JSONObject weather = get("/admin/weather/?cityname=%E5%8D%97%E5%AE%81").getJSONObject("result");
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(weather.getJSONObject("sk").getString("temp"), ((TextView) pager.findViewWithTag("tempTv0")).getText().toString());
        assertEquals(weather.getJSONObject("today").getString("weather"), ((TextView) pager.findViewWithTag("weatherTv0")).getText().toString());
        assertTrue(((TextView) pager.findViewWithTag("dateTv0")).getText().toString().startsWith("南宁 "));

        JSONObject guangxi = null;
        // Finds 广西's row in the server's data; if it is missing, the parse below fails with a null
        // pointer.
        for (Object o : iterate(get("/admin/cnoil").getJSONObject("result").getJSONArray("data"))) {
            if (((JSONObject) o).getString("city").equals("广西")) {
                guangxi = (JSONObject) o;
            }
        }
        float b93 = Float.parseFloat(guangxi.getString("b93"));
        float b97 = Float.parseFloat(guangxi.getString("b97"));
        assertEquals("广西 93#", ((TextView) main.findViewById(R.id.tv_main_93)).getText().toString());
        // Prices are shown with two decimals.
        assertEquals(String.format("%.2f", b93), price93.getText().toString());
        assertEquals(String.format("%.2f", b97), ((TextView) main.findViewById(R.id.tv_main_97_price)).getText().toString());
        // against the cached day: 93# rose, 97# fell
        assertEquals(String.format("%.2f", b93 - 7.00f), ((TextView) main.findViewById(R.id.tv_main_93_change)).getText().toString());
        // Both changes appear as positive amounts, so a server b93 of 7.20 would show 0.20; the
        // arrow image gives the direction.
        assertEquals(String.format("%.2f", 8.50f - b97), ((TextView) main.findViewById(R.id.tv_main_97_change)).getText().toString());
        // icon_01 marks a rise and icon_fall marks a fall.
        assertEquals(colour(R.drawable.icon_01), colour(((ImageView) main.findViewById(R.id.iv_main_93_change)).getDrawable()));
        assertEquals(colour(R.drawable.icon_fall), colour(((ImageView) main.findViewById(R.id.iv_main_97_change)).getDrawable()));
    }

    /**
     * Copies the items into a list so the loop above can use for-each.
     */
    private static List<Object> iterate(org.json.JSONArray array) throws Exception {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.get(i));
        }
        return list;
    }

    private static String cachedWeather(String today) throws Exception {
        JSONObject future = new JSONObject();
        for (int i = 0; i < 3; i++) {
            // Day i lies i × 86400000 ms, i whole days, after now, and is keyed day_yyyyMMdd in
            // the default time zone.
            Date day = new Date(System.currentTimeMillis() + i * 86400000L);
            String date = new SimpleDateFormat("yyyyMMdd").format(day);
            future.put("day_" + date, new JSONObject().put("temperature", "1℃~9℃").put("weather", today)
                    .put("wind", "北风").put("week", "星期一").put("date", date));
        }
        JSONObject todayJson = new JSONObject().put("city", "北京").put("date_y", "2024年01月01日");
        // Fills these fields of today with a dash, so only the weather text differs between cases.
        for (String key : new String[] {"week", "temperature", "wind", "dressing_index", "dressing_advice", "uv_index",
                "comfort_index", "wash_index", "travel_index", "exercise_index", "drying_index"}) {
            todayJson.put(key, "-");
        }
        return new JSONObject().put("future", future).put("today", todayJson.put("weather", today))
                .put("sk", new JSONObject().put("temp", "5").put("wind_direction", "北风").put("wind_strength", "3级")
                        .put("humidity", "30%").put("time", "08:00")).toString();
    }

    @Test
    public void cachedWeatherShowsFirstWithTheIconAndBackgroundOfTodaysWeatherAndNoFixIsReported() throws Exception {
        // Each weather text pairs with the icon and background at the same index; the compound
        // 晴转多云 is expected to take the cloudy images.
        String[] weathers = {"晴", "小雪", "雷阵雨", "中雨", "霾", "晴转多云"};
        int[] icons = {R.drawable.icon_weather_sunny, R.drawable.icon_weather_snow, R.drawable.icon_weather_thunderstorm,
                R.drawable.icon_weather_heavyrain, R.drawable.icon_weather_overcast, R.drawable.icon_weather_cloudy};
        int[] backgrounds = {R.drawable.bg_weather_sunny, R.drawable.bg_weather_snow, R.drawable.bg_weather_thunderstorm,
                R.drawable.bg_weather_heavyrain, R.drawable.bg_weather_overcast, R.drawable.bg_weather_cloudy};
        for (int i = 0; i < weathers.length; i++) {
            // commit writes synchronously, so the screen built next reads this case's cache.
            mPref.edit().putString("weather", cachedWeather(weathers[i])).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = main.findViewById(R.id.vp_main_weather);
            // The pages are filled after setup, so the test waits until the first page's weather
            // image exists.
            Host.runUntil(() -> pager.findViewWithTag("weatherIv0") != null);
            // The weather text is the failure message, which names the case that differs.
            assertEquals(weathers[i], colour(icons[i]), colour(((ImageView) pager.findViewWithTag("weatherIv0")).getDrawable()));
            assertEquals(weathers[i], colour(backgrounds[i]),
                    colour(((ImageView) main.findViewById(R.id.iv_main_weather_bg)).getDrawable()));
            // without baojun.location the stand-in reports no fix
            assertEquals(main.getString(R.string.toast_locate_failed), ShadowToast.getTextOfLatestToast());
        }
    }

    private static String next(MainActivity main) {
        // Pops the oldest intent started for a result; it throws if nothing was started.
        return shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    @Test
    public void quickStartsOpenTheirHubEntryAndOwnerOnlyOnesAskForRegistrationFirst() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // defaults 6, 3, 4: 违章查询, 保养提醒, 油耗记录
        main.findViewById(R.id.iv_main_quickstart_3).performClick();
        // The fuel log needs no registration, so it opens at once.
        assertEquals(OilConsumptionActivity.class.getName(), next(main));

        main.findViewById(R.id.iv_main_quickstart_1).performClick();
        // Registration-only entries ask first; confirming starts verification, and idling delivers
        // what the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult verify = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VerificationActivity.class.getName(), verify.intent.getComponent().getClassName());
        // receiveResult matches the result to this intent, so the screen gets it back with request
        // code 3.
        assertEquals(3, verify.requestCode);
        // An OK result with intent_car_master_tag set to true lets the screen go on to the
        // violation queries.
        shadowOf(main).receiveResult(verify.intent, MainActivity.RESULT_OK, new Intent().putExtra("intent_car_master_tag", true));
        assertEquals(IllegalQueriesActivity.class.getName(), next(main));

        // a quick start chosen in the settings shows and opens after returning to the home screen
        mPref.edit().putInt("two", 8).commit();
        // Pause and resume are enough for the screen to pick up the changed choice.
        controller.pause().resume();
        ImageView second = main.findViewById(R.id.iv_main_quickstart_2);
        // Choice 8 shows setting_tools_06 and opens the surrounding services.
        assertEquals(colour(R.drawable.setting_tools_06), colour(second.getDrawable()));
        second.performClick();
        assertEquals(PeripheralServicesHomeActivity.class.getName(), next(main));
    }

    private Message reply(int service, String json) throws Exception {
        List<Message> messages = new ArrayList<>();
        // Collects what the response handler sends; Message.obtain copies each message because the
        // looper recycles it once it has been handled.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        // A 200 with the given body goes through the success path for the given service, and
        // idling delivers the messages it posted.
        new BaojunResponseHandler(RuntimeEnvironment.getApplication(), handler, service).onSuccess(200, new JSONObject(json));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the handler posted nothing, as for a status other than OK.
        return messages.isEmpty() ? null : messages.get(0);
    }

    @Test
    public void geocoderReplyStoresTheCityAndTheShortProvinceName() throws Exception {
        String[][] cases = {{"广西壮族自治区", "广西"}, {"广东省", "广东"}, {"北京市", "北京"}, {"内蒙古自治区", "内蒙古"},
                {"新疆维吾尔自治区", "新疆"}, {"香港特别行政区", "香港"}, {"某某地区", null}};
        for (String[] c : cases) {
            // Service 1 is the geocoder reply; every case uses the same city with a different form
            // of the province.
            Message msg = reply(1, "{\"status\":\"OK\",\"result\":{\"addressComponent\":{\"city\":\"南宁市\",\"province\":\"" + c[0] + "\"}}}");
            // The city loses its trailing 市, both in the message and in the preferences.
            assertEquals("南宁", msg.obj);
            assertEquals("南宁", mPref.getString("city", null));
            // Known suffixes are cut off, while an unknown form stores null, which also shows the
            // previous case's province did not linger.
            assertEquals(c[0], c[1], mPref.getString("province", null));
        }
        assertNull(reply(1, "{\"status\":\"INVALID_PARAMETERS\"}"));
    }

    @Test
    public void fuelPricesOfAnotherProvinceReplaceTheCacheWithoutAChangeAndBeijingsFormIsRead() throws Exception {
        // The server's current prices, whose first row is 北京's.
        String today = get("/admin/cnoil").toString();
        // The cache belongs to 广西, a different province from the located 北京, and a 93 change of
        // 0.5 is stored beforehand.
        mPref.edit().putString("province", "北京").putString("cnoil_province", "广西")
                .putString("cnoil_data", "{\"time\":\"2000-01-01 00:00:00\",\"data\":[]}").putFloat("cnoil_93_diff", 0.5f).commit();
        Cnoil cnoil = (Cnoil) reply(11, today).obj;
        assertEquals("北京", cnoil.getCity());
        JSONObject beijing = new JSONObject(today).getJSONObject("result").getJSONArray("data").getJSONObject(0);
        // 北京's b93 carries a 92号： prefix that is cut before parsing, and the parsed price formats
        // back to the same text.
        assertEquals(beijing.getString("b93"), "92号：" + String.format("%.2f", cnoil.getB93()));
        // Because the cached province differs, no change is computed and the stored 0.5 stays.
        assertEquals(0.5f, mPref.getFloat("cnoil_93_diff", 0), 0);
        assertEquals("北京", mPref.getString("cnoil_province", null));

        // the next reply compares with the one just cached: same prices, no change
        reply(11, today);
        // Prices equal to the cache give a change of 0.
        assertEquals(0f, mPref.getFloat("cnoil_93_diff", 1), 0);
    }
}
