/*
 * Drives the map screens under Robolectric: dealer search by city or nearby, the peripheral
 * services home and its keyword searches, the service provider searches that walk through a list
 * of keys, and the DealerUtils parsing helpers. The device position comes from the baojun.location
 * system property, and the province and city come from default shared preferences. Both are set
 * before each test and changed within tests before a screen is built. Private results are read by
 * reflection through field(), marker taps go through PoiOverlay's onTap, and Host.runUntil waits
 * for searches and routes to complete.
 */
package cn.velnotra.baojun;

import static cn.velnotra.baojun.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import cn.velnotra.baojun.converter.DealerUtils;
import cn.velnotra.baojun.model.Dealer;
import cn.velnotra.baojun.utils.Constant;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * Toast text shown when a search finds nothing.
     */
    private static final String NOT_FOUND = "没有找到相关结果";

    @Before
    public void setUp() {
        Host.server();
        // The value is latitude,longitude. Screens built while it is cleared have no position
        // until it is set again, as the waiting tests show.
        System.setProperty("baojun.location", "22.817,108.366"); // Nanning
        where("广西", "南宁");
    }

    @After
    public void tearDown() {
        // Cleared so the position does not carry over into other test classes.
        System.clearProperty("baojun.location");
    }

    /**
     * commit() stores the names synchronously, so the next screen built reads them.
     */
    private static void where(String province, String city) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("province", province).putString("city", city).commit();
    }

    /**
     * Looks only in the object's own class and not its superclasses; a missing field fails the
     * test through an AssertionError.
     */
    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The map's tap on marker i of its latest POI overlay. */
    private static void tap(MapView map, int i) throws Exception {
        // onTap is not public on PoiOverlay, so it is reached by reflection; the index is the
        // marker's position in the overlay's list.
        Method onTap = PoiOverlay.class.getDeclaredMethod("onTap", int.class);
        onTap.setAccessible(true);
        onTap.invoke(last(map, PoiOverlay.class), i);
    }

    /**
     * Keeps the last match across all overlays, so the newest overlay of that type wins; returns
     * null when there is none.
     */
    private static <T> T last(MapView map, Class<T> type) {
        T found = null;
        for (Overlay o : map.getOverlays()) {
            found = type.isInstance(o) ? type.cast(o) : found;
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Object pois) {
        List<String> names = new ArrayList<>();
        for (MKPoiInfo poi : (List<MKPoiInfo>) pois) {
            names.add(poi.name);
        }
        return names;
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
    }

    /**
     * Removes the next started intent and returns the class name it targets.
     */
    private static String started(Activity act) {
        return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dealerSearchMarksTheCitysDealersAndCallsRoutesAndBooksFromThePopup() throws Exception {
        DealerLocateSearchActivity act = Robolectric.buildActivity(DealerLocateSearchActivity.class).setup().get();
        MapView map = act.findViewById(R.id.mv_dealerlocatesearch);
        // The search-kind dialog is answered only after the first position is in.
        Host.runUntil(() -> field(act, "mMyPoint") != null);
        // Positive searches the dealers of the stored city; negative, in the tests below, searches
        // nearby 4S shops.
        answer(AlertDialog.BUTTON_POSITIVE);
        Host.runUntil(() -> last(map, PoiOverlay.class) != null);
        assertEquals(List.of("南宁宝骏民族大道4S店", "南宁宝骏江南4S店", "南宁宝骏西乡塘服务站"), names(field(act, "mPoiList")));

        // Marker 1 is the second dealer. Its popup is drawn inside the map view, so the texts are
        // read from the map.
        tap(map, 1);
        assertEquals("南宁宝骏江南4S店", text(map, R.id.tv_dealer_name));
        assertEquals("地址：南宁市江南区星光大道28号", text(map, R.id.tv_dealer_addr));

        map.findViewById(R.id.ibtn_dealer_call).performClick();
        // The call intent starts only after this confirmation.
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0771-5550302", call.getDataString());

        // Asks for a route from the current position to the tapped dealer.
        map.findViewById(R.id.ibtn_dealer_map).performClick();
        Host.runUntil(() -> last(map, RouteOverlay.class) != null);
        RouteOverlay route = last(map, RouteOverlay.class);
        // From the fix (22.817,108.366) to the dealer's Point "108.309,22.789".
        assertEquals(28, Math.round(route.getLatSpanE6() / 1000.0));
        // Spans are in millionths of a degree, divided by 1000 and rounded: 22.817 - 22.789 =
        // 0.028 gives 28, and 108.366 - 108.309 = 0.057 gives 57.
        assertEquals(57, Math.round(route.getLonSpanE6() / 1000.0));

        map.findViewById(R.id.ibtn_dealer_testdrive).performClick();
        // Test drive opens the booking screen.
        assertEquals(OrderActivity.class.getName(), started(act));
    }

    @Test
    public void nearby4sShopsAreThoseWithinTheRadiusNearestFirst() {
        DealerLocateSearchActivity act = Robolectric.buildActivity(DealerLocateSearchActivity.class).setup().get();
        MapView map = act.findViewById(R.id.mv_dealerlocatesearch);
        Host.runUntil(() -> field(act, "mMyPoint") != null);
        // Negative picks the nearby 4S search around the position.
        answer(AlertDialog.BUTTON_NEGATIVE);
        Host.runUntil(() -> last(map, PoiOverlay.class) != null);
        // 武鸣店 is 38 km away, beyond the 10 km radius.
        assertEquals(List.of("宝骏4S店(南宁青秀店)", "五菱宝骏4S店(南宁江南店)"), names(field(act, "mPoiList")));

        // A position far from every shop, read by the second screen built next, whose nearby
        // search then finds nothing.
        System.setProperty("baojun.location", "25.0,105.0");
        DealerLocateSearchActivity far = Robolectric.buildActivity(DealerLocateSearchActivity.class).setup().get();
        Host.runUntil(() -> field(far, "mMyPoint") != null);
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Instead of markers, only the not-found toast is expected.
        Host.runUntil(() -> NOT_FOUND.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nearbySearchChosenBeforeTheFirstFixWaitsForItAndALeftScreenStopsLocating() {
        // Without the property the screen has no position until it is set again.
        System.clearProperty("baojun.location");
        DealerLocateSearchActivity early = Robolectric.buildActivity(DealerLocateSearchActivity.class).setup().get();
        // Nearby is chosen before any position exists; the screen keeps the choice and searches
        // once a position arrives.
        answer(AlertDialog.BUTTON_NEGATIVE);
        // A second screen that is paused, stopped and destroyed before any position exists.
        ActivityController<DealerLocateSearchActivity> left = Robolectric.buildActivity(DealerLocateSearchActivity.class).setup();
        left.pause().stop().destroy();
        System.setProperty("baojun.location", "22.817,108.366");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)); // the next scan has a fix
        Host.runUntil(() -> field(early, "mPoiList") != null);
        assertEquals(List.of("宝骏4S店(南宁青秀店)", "五菱宝骏4S店(南宁江南店)"), names(field(early, "mPoiList")));
        // The destroyed screen never received a position, because it stopped locating when it was
        // left.
        assertNull(field(left.get(), "mMyPoint"));
    }

    @Test
    public void peripheralHomeOpensEachSearchAndEachKeywordFindsNearbyPlaces() throws Exception {
        PeripheralServicesHomeActivity home = Robolectric.buildActivity(PeripheralServicesHomeActivity.class).setup().get();
        // Buttons that open the keyword search straight away, each paired with its keyword.
        Map<Integer, String> direct = Map.of(R.id.iv_peripheralservices_parkinglot, "停车场",
                R.id.iv_peripheralservices_carwash, "洗车店", R.id.iv_peripheralservices_automotivebeauty, "汽车美容");
        // Insertion order keeps the searches in the order the buttons were pressed; the saved
        // intents are replayed below.
        Map<String, Intent> searches = new LinkedHashMap<>();
        for (Map.Entry<Integer, String> e : direct.entrySet()) {
            home.findViewById(e.getKey()).performClick();
            Intent i = shadowOf(home).getNextStartedActivity();
            assertEquals(PeripheralServicesSearchActivity.class.getName(), i.getComponent().getClassName());
            searches.put(e.getValue(), i);
        }
        // These buttons first ask whether to search authorised providers: negative opens the
        // keyword search, positive opens the provider search.
        int[] asked = {R.id.iv_peripheralservices_autorepair, R.id.iv_peripheralservices_autoparts,
                R.id.iv_peripheralservices_4sstore};
        String[] keys = {"汽车维修", "汽车配件", "4s店"};
        // The parts button opens the same provider list as the repair button.
        String[] providers = {"serviceprovider_autorepair", "serviceprovider_autorepair", "serviceprovider_4sstore"};
        for (int k = 0; k < asked.length; k++) {
            home.findViewById(asked[k]).performClick();
            answer(AlertDialog.BUTTON_NEGATIVE);
            Intent i = shadowOf(home).getNextStartedActivity();
            assertEquals(keys[k], i.getStringExtra("peripheralservices_search"));
            searches.put(keys[k], i);
            // Pressed again to take the other answer.
            home.findViewById(asked[k]).performClick();
            answer(AlertDialog.BUTTON_POSITIVE);
            Intent yes = shadowOf(home).getNextStartedActivity();
            assertEquals(ServiceProviderSearchActivity.class.getName(), yes.getComponent().getClassName());
            assertEquals(providers[k], yes.getStringExtra("serviceprovider"));
        }
        home.findViewById(R.id.iv_peripheralservices_stations).performClick();
        // The stations and payment buttons pass a keyword array instead of a single key.
        assertEquals(List.of(Constant.PERIPHERALSERVICES_STATIONS),
                List.of(shadowOf(home).getNextStartedActivity().getStringArrayExtra("serviceprovider_array")));
        home.findViewById(R.id.iv_peripheralservices_authoritytopay).performClick();
        assertEquals(List.of(Constant.PERIPHERALSERVICES_AUTHORITYTOPAY),
                List.of(shadowOf(home).getNextStartedActivity().getStringArrayExtra("serviceprovider_array")));

        Map<String, List<String>> expected = Map.of(
                "停车场", List.of("朝阳广场停车场", "万象城地下停车场"),
                "洗车店", List.of("车之美洗车店"),
                "汽车美容", List.of("靓车汽车美容会所"),
                "汽车维修", List.of("宝骏4S店(南宁青秀店)", "宏达汽车维修厂"),
                "汽车配件", List.of("南宁汽配城"),
                "4s店", List.of("宝骏4S店(南宁青秀店)", "五菱宝骏4S店(南宁江南店)"));
        for (Map.Entry<String, Intent> e : searches.entrySet()) {
            PeripheralServicesSearchActivity act = Robolectric.buildActivity(PeripheralServicesSearchActivity.class,
                    e.getValue()).setup().get();
            // The result list is set only once the reply arrives.
            Host.runUntil(() -> field(act, "mPoiInfoList") != null);
            // The keyword serves as the assertion message, so a failure names the search.
            assertEquals(e.getKey(), expected.get(e.getKey()), names(field(act, "mPoiInfoList")));
            if (e.getKey().equals("汽车配件")) {
                MapView map = act.findViewById(R.id.mv_peripheralservices);
                // The next fix searches again; its markers replace the first ones.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
                // Exactly one POI overlay remains after the second search, so the earlier markers
                // were removed.
                assertEquals(1, map.getOverlays().stream().filter(PoiOverlay.class::isInstance).count());
                tap(map, 0);
                // Marker 0 is the only parts shop, and its popup shows its address.
                assertEquals("地址：南宁市西乡塘区秀灵路52号", text(map, R.id.tv_dealer_addr));
                map.findViewById(R.id.ibtn_dealer_map).performClick();
                Host.runUntil(() -> last(map, RouteOverlay.class) != null);
            }
        }
    }

    /**
     * Builds the provider search screen from the given intent and runs it through setup.
     */
    private static ServiceProviderSearchActivity provider(Intent intent) {
        return Robolectric.buildActivity(ServiceProviderSearchActivity.class, intent).setup().get();
    }

    @Test
    public void serviceProviderSearchMergesTheKeysResults() throws Exception {
        // The stations array holds several keys, and their results are merged into one list.
        ServiceProviderSearchActivity act = provider(new Intent()
                .putExtra("serviceprovider_array", Constant.PERIPHERALSERVICES_STATIONS));
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The count toast appears once every key has been searched.
        assertEquals("共找到 3 个结果", ShadowToast.getTextOfLatestToast());
        // 加油站 nearest first, then 加气站; 吴圩 is 30 km away.
        assertEquals(List.of("中国石化民族大道加油站", "中国石油友爱路加油站", "南宁白沙大道加气站"),
                names(field(act, "mPoiResultList")));
        MapView map = act.findViewById(R.id.mv_autorepairsearch);
        // Marker 2 is the last merged result, which comes from the second key.
        tap(map, 2);
        assertEquals("南宁白沙大道加气站", text(map, R.id.tv_dealer_name));
        map.findViewById(R.id.ibtn_dealer_map).performClick();
        Host.runUntil(() -> last(map, RouteOverlay.class) != null);

        // Opened before the first fix, the nearby keys wait for it.
        System.clearProperty("baojun.location");
        // Reset so the wait below sees only the new screen's toast.
        ShadowToast.reset();
        provider(new Intent().putExtra("serviceprovider_array", Constant.PERIPHERALSERVICES_STATIONS));
        System.setProperty("baojun.location", "22.817,108.366");
        // A minute of idling lets the screen locate again and run the nearby keys it was holding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("共找到 3 个结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorisedProvidersAreTheCitysKeysFromTheXlsSearchedInTheCity() {
        // The repair provider list searched in the stored city, 南宁.
        ServiceProviderSearchActivity repair = provider(new Intent().putExtra("serviceprovider", "serviceprovider_autorepair"));
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The third key, 五菱汽车维修中心, is only in 柳州: the chain moves on past it.
        assertEquals("共找到 2 个结果", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("宏达汽车维修厂", "宝骏4S店(南宁青秀店)"), names(field(repair, "mPoiResultList")));

        where("广西", "柳州");
        ServiceProviderSearchActivity shops = provider(new Intent().putExtra("serviceprovider", "serviceprovider_4sstore"));
        // mSearchIndex counts the keys walked so far; 3 means every key for this city has been
        // searched.
        Host.runUntil(() -> field(shops, "mSearchIndex").equals(3));
        assertEquals(List.of("宝骏4S店(柳州柳南店)", "宝骏4S店(柳州柳北店)", "宝骏4S店(鹿寨店)"), names(field(shops, "mPoiResultList")));

        where("广西", "桂林");
        // Reset so the not-found wait cannot match an earlier screen's toast.
        ShadowToast.reset();
        provider(new Intent().putExtra("serviceprovider", "serviceprovider_4sstore"));
        Host.runUntil(() -> NOT_FOUND.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void providerDealerChainFindsTheProvinceThenTheCityThenItsDealers() {
        where("广西", "柳州");
        // With no provider key, the screen runs the dealer chain: province id, then city id, then
        // the city's dealers.
        ServiceProviderSearchActivity act = provider(new Intent());
        Host.runUntil(() -> field(act, "mDealerList") != null);
        assertEquals(List.of("柳州宝骏河西4S店", "柳州宝骏城中服务站"), names(field(act, "mPoiResultList")));
        // The ids found for 广西 and 柳州 in the server's lists.
        assertEquals(3, field(act, "mProId"));
        assertEquals(302, field(act, "mCityId"));
        // A later start uses the province list cached by the first.
        ServiceProviderSearchActivity cached = provider(new Intent());
        // Read right after setup with no wait, so the id comes from the cached list rather than a
        // new request.
        assertEquals(3, field(cached, "mProId"));
        Host.runUntil(() -> field(cached, "mDealerList") != null);

        where("广西", "玉林");
        ShadowToast.reset();
        ServiceProviderSearchActivity noCity = provider(new Intent());
        Host.runUntil(() -> NOT_FOUND.equals(ShadowToast.getTextOfLatestToast()));
        // A city missing from the province's list leaves mCityId at -1 and ends in the not-found
        // toast.
        assertEquals(-1, field(noCity, "mCityId"));

        where("西藏", "拉萨");
        ShadowToast.reset();
        DealerLocateSearchActivity dealers = Robolectric.buildActivity(DealerLocateSearchActivity.class).setup().get();
        answer(AlertDialog.BUTTON_POSITIVE);
        // A province missing from the list gives -1. The not-found toast is already shown when
        // setup and the answer return, and no dealer list is loaded.
        assertEquals(-1, field(dealers, "mProId"));
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());
        assertNull(field(dealers, "mDealerList"));
    }

    @Test
    public void dealerUtilsFindsProvinceIdsAndReadsPointsAsLngLat() throws Exception {
        // The ids are strings in the JSON but come back as int.
        String pros = "{\"BaoJunPro\":[{\"id\":\"1\",\"name\":\"北京\"},{\"id\":\"3\",\"name\":\"广西\"}]}";
        assertEquals(3, DealerUtils.getDealerProvinceId("广西", pros));
        // Names must match exactly, so the longer official name is not found.
        assertEquals(-1, DealerUtils.getDealerProvinceId("广西壮族自治区", pros));
        // A reply that is not JSON gives -1 instead of throwing.
        assertEquals(-1, DealerUtils.getDealerProvinceId("广西", "<html>busy</html>"));

        // Point holds longitude first, then latitude.
        ArrayList<Dealer> dealers = DealerUtils.convertJsonToDealerList(new JSONObject("{\"Dealers\":[{\"Province\":\"广西\","
                + "\"City\":\"南宁\",\"Company\":\"A\",\"Address\":\"B\",\"Tel\":\"1\",\"Point\":\"108.384,22.816\"}]}"));
        // Latitude is the second number of Point.
        assertEquals(22.816, dealers.get(0).getLatitude(), 1e-9);
        GeoPoint pt = DealerUtils.convertDealerListToPoiList(dealers).get(0).pt;
        // Longitude in millionths of a degree: 108.384 × 10^6 divided by 1000 and rounded gives
        // 108384.
        assertEquals(108384, Math.round(pt.getLongitudeE6() / 1000.0));
    }
}
