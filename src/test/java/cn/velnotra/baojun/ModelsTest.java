/*
 * Drives the car-model screens under Robolectric: the model pager, each model's feature list (the
 * 610/610CROSS switch and the 630 colour and drag-to-turn view), the footer of feature titles that
 * opens detail screens, and the configuration table with its version picker. Each test starts an
 * activity with Host.start. It then acts on views or calls click handlers directly, and checks
 * either view state or the intent read back with Host.next. The helpers build on each other:
 * detail starts the list with features, takes its last row with footer, clicks a title and starts
 * the screen it opened.
 */
package cn.velnotra.baojun;

import static cn.velnotra.baojun.Host.next;
import static cn.velnotra.baojun.Host.start;
import static cn.velnotra.baojun.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Models show, feature pages and details, configuration table, brand introduction. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Builds an explicit intent on the Robolectric application context, used as the launch intent
     * handed to Host.start.
     */
    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Reads which drawable resource an ImageView currently shows, through the resource id its
     * shadow was created from; the cast fails for any other view.
     */
    private static int picture(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void modelsShowFollowsThePageAndOpensEachScreen() {
        ModelsShowActivity a = start(ModelsShowActivity.class, intent(ModelsShowActivity.class));
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_test);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("宝骏730", text(a, R.id.tv_carname));
        pager.setCurrentItem(2, true);
        // The title changes only once the smooth scroll has settled, so the test waits for the new
        // name rather than asserting right after setCurrentItem.
        Host.runUntil(() -> "2014款宝骏630".equals(text(a, R.id.tv_carname)));
        // The order button's picture follows the page; on page 2 it is the brown reserve image.
        assertEquals(R.drawable.car_brown_reserve, picture(a.findViewById(R.id.iv_order)));

        a.findViewById(R.id.iv_introduce).performClick();
        // The feature button passes the model number in select: page 2 gives 3, the same number
        // features(3) uses for the 630 list.
        assertEquals(3, next(a, LightspotIntroduceActivity.class).getIntExtra("select", 0));
        a.findViewById(R.id.iv_parameter).performClick();
        assertEquals("2014款宝骏630", next(a, ConfigParamActivity.class).getStringExtra("intent_carname"));
        // The order screen receives 宝骏730 even though page 2 is showing, so car_type does not
        // follow the pager the way the parameter screen's car name does.
        a.findViewById(R.id.iv_order).performClick();
        assertEquals("宝骏730", next(a, OrderActivity.class).getStringExtra("car_type"));
        // These handlers are called directly with a null view rather than through a click, so they
        // cannot rely on the view that triggered them.
        a.onDealerSearch(null);
        next(a, DealerLocateSearchActivity.class);
        a.goOfficialWebsite(null);
        next(a, WebViewActivity.class);
        a.introduceTreasuredHorse(null);
        // The brand introduction is actually started from the captured intent so that its title
        // can be checked.
        Activity intro = start(BaoJunIntroduceActivity.class, next(a, BaoJunIntroduceActivity.class));
        assertEquals(intro.getString(R.string.introduce_title), text(intro, R.id.tv_common_activity_title));
    }

    /** The feature list of a model; its footer of feature titles, if any, is the last row. */
    private static ListView features(int model) {
        // Starts the feature screen with the model number in select and returns its list; the
        // tests use 1 to 4.
        return (ListView) start(LightspotIntroduceActivity.class,
                intent(LightspotIntroduceActivity.class).putExtra("select", model)).findViewById(R.id.lightspotintroduce_lv);
    }

    /**
     * Builds a fresh view for the last adapter position. With a wrapped adapter holding one footer
     * that position is the footer; otherwise it is simply the last row.
     */
    private static View footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    @Test
    public void featurePagesOfEachModel() {
        ListView list730 = features(1);
        // Model 1 shows 20 rows and has no switch or footer.
        assertEquals(20, list730.getAdapter().getCount());

        // 610 / 610CROSS switch on the first row
        ListView list610 = features(2);
        // For model 2 the adapter is not wrapped, so it casts straight to BaseAdapter; the count
        // flips between 5 and 20 as the first row's buttons switch cars.
        BaseAdapter adapter = (BaseAdapter) list610.getAdapter();
        assertEquals(5, adapter.getCount());
        // Clicking item_btn_1 on row 0 grows the list from 5 to 20 and makes item_btn_2 visible to
        // switch back.
        adapter.getView(0, null, list610).findViewById(R.id.item_btn_1).performClick();
        assertEquals(20, adapter.getCount());
        // Row 0 is requested again because a view built before the switch reflects the old state.
        View first = adapter.getView(0, null, list610);
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_btn_2).getVisibility());
        first.findViewById(R.id.item_btn_2).performClick();
        assertEquals(5, adapter.getCount());
        // Back at 5 rows, row 1 has no item_btn_1, so only the first row carries the switch.
        assertEquals(View.GONE, adapter.getView(1, null, list610).findViewById(R.id.item_btn_1).getVisibility());

        // 630: the 360° view with its colours, turned by dragging
        ListView list630 = features(3);
        // Model 3 wraps its adapter with one header, the 360° view, and one footer, the feature
        // titles; position 0 is therefore the header.
        HeaderViewListAdapter wrapped = (HeaderViewListAdapter) list630.getAdapter();
        assertEquals(1, wrapped.getHeadersCount());
        assertEquals(1, wrapped.getFootersCount());
        // The list's context is the activity, which lets the test call the colour handlers
        // clickOne and clickSix directly.
        LightspotIntroduceActivity page = (LightspotIntroduceActivity) list630.getContext();
        ImageView view3d = (ImageView) wrapped.getView(0, null, list630).findViewById(R.id.iv_3d);
        assertEquals(R.drawable.car_brown_1, picture(view3d));
        // clickOne switches to the white set and restarts it at frame 01.
        page.clickOne(null);
        assertEquals(R.drawable.car_white_01, picture(view3d));
        // Trace: down at x=100 keeps frame 01; moving to 110 gives 02; back to 100 gives 01; on to
        // 90 gives 08. Each 10-pixel move here shifts one frame, and going left from 01 wraps
        // round to 08.
        float[] drag = { 100, 110, 100, 90 };
        int[] frames = { R.drawable.car_white_01, R.drawable.car_white_02, R.drawable.car_white_01, R.drawable.car_white_08 };
        for (int i = 0; i < drag.length; i++) {
            // The first event is ACTION_DOWN so that the later moves have a starting x; y stays at
            // 50 throughout.
            view3d.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, drag[i], 50, 0));
            assertEquals(frames[i], picture(view3d));
        }
        // clickSix changes the colour but keeps the current frame, so frame 08 of white becomes
        // frame 08 of blue.
        page.clickSix(null);
        assertEquals(R.drawable.car_blue_08, picture(view3d));
    }

    /** A footer title opens its detail; returns the detail screen. */
    private static Activity detail(int model, int index, int titles) {
        ListView list = features(model);
        View footer = footer(list);
        // titles is the expected number of footer children: 5 for the 630 and 3 for the 乐驰.
        assertEquals(titles, ((android.view.ViewGroup) footer).getChildCount());
        // The title views are looked up by an id equal to their position, so index serves as a
        // view id.
        footer.findViewById(index).performClick();
        // The detail intent is read from the feature activity, taken from the list's context.
        Activity page = (Activity) list.getContext();
        return start(LightspotDetailActivity.class, next(page, LightspotDetailActivity.class));
    }

    @Test
    public void featureTitlesInTheFooterOpenTheirDetails() {
        // Title 2 of model 3 opens the third title and text but the sixth picture, so string and
        // image numbering differ.
        Activity d630 = detail(3, 2, 5);
        assertEquals(d630.getString(R.string.baojun631_title_three), text(d630, R.id.tv_common_activity_title));
        assertEquals(d630.getString(R.string.baojun631_content_three), text(d630, R.id.tv_content));
        assertEquals(R.drawable.expbaojun_img_06, picture(d630.findViewById(R.id.iv_lightspotdetail_pic)));

        // Title 0 of model 4 maps to the first 乐驰 title and content.
        Activity lechi = detail(4, 0, 3);
        assertEquals(lechi.getString(R.string.lechi_title_one), text(lechi, R.id.tv_common_activity_title));
        assertEquals(lechi.getString(R.string.lechi_content_one), text(lechi, R.id.tv_content));

        // models 1 and 2 have no titles to open
        assertTrue(!(features(1).getAdapter() instanceof HeaderViewListAdapter));
    }

    @Test
    public void configurationTableOfEveryModelVersion() {
        // Every car name the pager can pass is checked, including the combined 610 name.
        for (String car : new String[] { "宝骏730", "宝骏610&610CROSS", "2014款宝骏630", "宝骏乐驰" }) {
            ConfigParamActivity a = start(ConfigParamActivity.class,
                    intent(ConfigParamActivity.class).putExtra("intent_carname", car));
            ListView list = (ListView) a.findViewById(R.id.lv_configparam);
            // Rows are read from the wrapped adapter, so the list's header is not counted as a
            // row.
            BaseAdapter table = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            TextView model = (TextView) a.findViewById(R.id.tv_configparam_car_model);
            // This first click only opens the version picker to count its items; nothing is
            // picked.
            model.performClick();
            int versions = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length;
            // a title is a section header in every version of the car or in none
            Set<String> headers = new HashSet<>();
            // Keys seen as section headers (value hidden) and keys seen with a value are gathered
            // across all versions; their overlap must end up empty.
            Set<String> valued = new HashSet<>();
            for (int v = 0; v < versions; v++) {
                // The picker is opened again for each version, and the latest dialog is read after
                // the click.
                model.performClick();
                AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
                String name = shadowOf(picker).getItems()[v].toString();
                shadowOf(picker).clickOnItem(v);
                // Idling the main looper lets whatever the pick posted run before the header and
                // table are read.
                shadowOf(Looper.getMainLooper()).idle();
                // the header names the version picked, and every row of its table has its value
                String shown = model.getText().toString().replaceAll("\\s", "");
                // Whitespace is removed from both texts because the header may space the version
                // name differently; the header must end with it.
                assertTrue(car + ": " + shown + " for " + name, shown.endsWith(name.replaceAll("\\s", "")));
                View line = null;
                for (int row = 0; row < table.getCount(); row++) {
                    // Passing the previous row view back reuses it as convertView, so a row
                    // keeping stale text or visibility from another row fails the check.
                    line = table.getView(row, line, list);
                    TextView key = (TextView) line.findViewById(R.id.tv_configparam_key);
                    TextView value = (TextView) line.findViewById(R.id.tv_configparam_value);
                    // Every row needs a key; a valued row also needs text, except 官方指导价, which may
                    // be empty.
                    assertTrue(name + " row " + key.getText(), key.length() > 0
                            && (value.getVisibility() == View.GONE || value.length() > 0 || "官方指导价".equals(key.getText().toString())));
                    (value.getVisibility() == View.GONE ? headers : valued).add(key.getText().toString());
                }
            }
            // Keys left after retainAll were a header in one place and a valued row in another.
            headers.retainAll(valued);
            assertTrue(car + ": " + headers, headers.isEmpty());
        }
    }
}
