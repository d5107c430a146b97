/*
 * Robolectric tests for the settings screen and the app hub. They cover the popup menu opened by
 * the menu key or the title, the hub's twelve entries for owners and non-owners, and dragging a
 * grid icon onto a quick-start slot. Helpers read the next activity started for a result, collect
 * every view in a tree that has a click listener, and build a drop DragEvent through DragEvent's
 * non-public obtain method. The application's default shared preferences are read and written by
 * the checks.
 */
package cn.velnotra.baojun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHubTest {

    private final SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * The short class name starts with a dot for classes in the app package, so substring(1)
     * leaves, for example, MainActivity.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getShortClassName().substring(1);
    }

    /**
     * Walks depth-first, parent before children, so entries come out in layout order; the indexed
     * assertions rely on that order.
     */
    private static void collectClickable(View view, List<View> into) {
        if (view.hasOnClickListeners()) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void menuKeyAndTitleTapShowTheMenuWhoseEntriesOpenTheirScreens() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A full press and release of the menu key; idling the main looper lets the popup show.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup().isShowing());

        List<View> entries = new ArrayList<>();
        collectClickable(popup().getContentView(), entries);
        assertEquals(3, entries.size());
        String[] screens = {"ModelsShowActivity", "BaoJunAppActivity", "MainActivity"};
        for (int i = 0; i < 3; i++) {
            // Each entry closes the menu, so after the first one it is reopened by tapping the
            // title.
            if (!popup().isShowing()) {
                activity.findViewById(R.id.tv_common_activity_title).performClick();
                assertTrue(popup().isShowing());
            }
            entries.get(i).performClick();
            assertEquals(screens[i], next(activity));
            assertFalse(popup().isShowing());
        }
        // Two taps on the title open the menu and then close it again.
        activity.findViewById(R.id.tv_common_activity_title).performClick();
        activity.findViewById(R.id.tv_common_activity_title).performClick();
        assertFalse(popup().isShowing());
    }

    @Test
    public void hubAsksANonOwnerToRegisterThenOpensTheEntryAndOpensEveryEntryForAnOwner() {
        BaoJunAppActivity hub = Robolectric.buildActivity(BaoJunAppActivity.class).setup().get();
        List<View> entries = new ArrayList<>();
        collectClickable(hub.findViewById(R.id.fl_content_container), entries);
        assertEquals(12, entries.size());
        // Without owner data, entry 1 asks the user to register instead of opening its screen.
        // Confirming starts verification, and an OK result carrying the owner flag then opens the
        // requested screen.
        entries.get(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(hub.getString(R.string.dialog_masterregister_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult verify = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(VerificationActivity.class.getName(), verify.intent.getComponent().getClassName());
        shadowOf(hub).receiveResult(verify.intent, Activity.RESULT_OK, new Intent().putExtra("intent_car_master_tag", true));
        assertEquals("IllegalQueriesActivity", next(hub));

        // The owner flag and master info are saved before the second hub is built, so all twelve
        // entries open directly, in the listed order.
        mPref.edit().putBoolean("car_master_tag", true).putString("json_master_info", "{}").commit();
        BaoJunAppActivity ownersHub = Robolectric.buildActivity(BaoJunAppActivity.class).setup().get();
        entries.clear();
        collectClickable(ownersHub.findViewById(R.id.fl_content_container), entries);
        List<String> opened = new ArrayList<>();
        for (View entry : entries) {
            entry.performClick();
            opened.add(next(ownersHub));
        }
        assertEquals(List.of("MaintenanceReminderActivity", "IllegalQueriesActivity", "OilConsumptionActivity",
                "AutoInsuranceInquiryActivity", "AnnunalReminderActivity", "PeripheralServicesHomeActivity",
                "MineBaojunActivity", "ButlerActivity", "SettingActivity", "TelActivity", "MultiMediaActivity",
                "NewsActivity"), opened);
    }

    /** A drop of the given clip, as the system hands it to the view under the finger. */
    private static DragEvent drop(ClipData clip) throws Exception {
        // Picks the obtain overload with the most parameters, so the call works with whichever
        // signature this Android version declares.
        Method obtain = null;
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount())) {
                obtain = m;
            }
        }
        Class<?>[] types = obtain.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // The first int parameter is the action, set to ACTION_DROP. Other ints and floats are
            // zero, booleans are false, the ClipData parameter gets the clip, and any other
            // reference gets null.
            args[i] = types[i] == int.class ? (i == 0 ? DragEvent.ACTION_DROP : 0) : types[i] == float.class ? 0f
                    : types[i] == boolean.class ? false : types[i] == ClipData.class ? clip : null;
        }
        obtain.setAccessible(true);
        return (DragEvent) obtain.invoke(null, args);
    }

    @Test
    public void droppingAGridIconOnASlotMakesItThatQuickStart() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        GridView grid = setting.findViewById(R.id.gv_setting);
        shadowOf(Looper.getMainLooper()).idle();
        // Grid item 5 must be enabled, meaning it is not already a quick start, for it to be
        // dragged.
        View icon = grid.getChildAt(5);
        assertTrue(icon.isEnabled());
        // the adapter's long-press drag carries the icon's position as text
        ClipData clip = ClipData.newPlainText("quickstart", String.valueOf(icon.getTag()));
        ImageView slot = setting.findViewById(R.id.iv_setting_quickstart_two);
        slot.dispatchDragEvent(drop(clip));
        // The slot's preference stores the dropped position; 3 is only the fallback when the key
        // is missing.
        assertEquals(5, mPref.getInt("two", 3));
        assertEquals(HomeTest.colour(R.drawable.setting_tools_03), HomeTest.colour(slot.getDrawable()));
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the icon now in slot two is disabled in the grid and item 3 is
        // enabled again.
        assertFalse(grid.getChildAt(5).isEnabled());
        assertTrue(grid.getChildAt(3).isEnabled());

        List<View> close = new ArrayList<>();
        // The how-to-use panel has a single clickable view, its close control, which hides the
        // panel.
        collectClickable(setting.findViewById(R.id.rl_setting_how_to_use), close);
        close.get(0).performClick();
        assertEquals(View.GONE, setting.findViewById(R.id.rl_setting_how_to_use).getVisibility());
    }
}
