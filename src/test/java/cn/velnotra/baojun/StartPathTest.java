/*
 * Follows the start path: the loading screen opens the guide on the first run and the main screen
 * on later runs, and nothing opens once the loading screen is gone. The icon download reports
 * success or failure through a handler. mServer is the base URL for the download test, and next
 * waits for an activity to start another and returns that intent.
 */
package cn.velnotra.baojun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.velnotra.baojun.http.DownloadPicTask;
import cn.velnotra.baojun.http.HttpConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private String mServer;

    @Before
    public void setUp() {
        mServer = Host.server();
    }

    private static Intent next(Activity activity) {
        // A one-slot array carries the intent out because the lambda cannot assign a local
        // variable.
        Intent[] started = new Intent[1];
        Host.runUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void firstRunShowsGuideThenHomeAndLaterRunsGoHome() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent toSplash = next(loading);
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        // The loading screen passes WELCOME_SUCCESS under "tosplash" when it opens the guide.
        assertEquals(HttpConstant.WELCOME_SUCCESS, toSplash.getIntExtra("tosplash", 0));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        View useNow = splash.findViewById(R.id.iv_usenow);
        ((ViewPager) splash.findViewById(R.id.vp_splash)).setCurrentItem(3);
        // The use-now button is expected visible once the pager is on page index 3.
        assertEquals(View.VISIBLE, useNow.getVisibility());
        useNow.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A second loading screen in the same test sees the first run's stored state and goes
        // straight to the main screen.
        LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void leavingTheStartScreenBeforeItsRepliesOpensNothing() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity loading = controller.get();
        loading.finish();
        // The lifecycle is driven to destroyed before any reply can be handled.
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 3000;
        // Waits 3 s of wall time so that a late reply would have had time to start a screen.
        Host.runUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void downloadPicTaskStoresTheIconOrReportsFailure() {
        List<Integer> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only msg.what is kept, the result code the task sends.
                results.add(msg.what);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DownloadPicTask(activity, "icon0.png", handler).execute(mServer + "/img/welcomeicon0.png");
        Host.runUntil(() -> results.size() == 1);
        assertEquals(HttpConstant.WELCOME_SUCCESS, (int) results.get(0));
        // The icon is stored under bj in external storage with the name the task was given.
        File icon = new File(Environment.getExternalStorageDirectory(), "bj/icon0.png");
        // File.length is 0 for a missing file, so this also proves the file exists.
        assertTrue(icon.length() > 0);

        new DownloadPicTask(activity, "icon1.png", handler).execute(mServer + "/admin/no-such-picture");
        Host.runUntil(() -> results.size() == 2);
        // A path the server does not serve ends in WELCOME_FALSE.
        assertEquals(HttpConstant.WELCOME_FALSE, (int) results.get(1));
    }
}
