/*
 * Starts the app through its manifest launcher entry and keeps running its main looper in real
 * time while following each screen it opens. It stops once no new screen has appeared for 8
 * seconds. The screen left at the end is reported through its visible texts and a 480×800 PNG
 * under target. Both runs happen inside one test method, so the second sees the preferences and
 * files the first wrote.
 */
package cn.velnotra.baojun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app's launcher activity from the manifest as Android would,
 * against the server replacement, lets the app's own timers and replies run, follows the screens
 * it opens, then prints the screen that ends up showing and writes a screenshot. It runs the app
 * twice with the same storage: the first run and a later run. Run it by name:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class StartApp {

    @Test
    public void start() throws Exception {
        // A location is filled in only when none was passed with -Dbaojun.location, so a
        // command-line value wins.
        if (System.getProperty("baojun.location") == null) {
            System.setProperty("baojun.location", "22.817,108.366");
        }
        System.out.println("server replacement: " + Host.server());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Takes the first launcher match; with none in the manifest, get(0) throws.
        String launcherClass = found.get(0).activityInfo.name;
        for (int run = 1; run <= 2; run++) {
            Activity shown = Robolectric.buildActivity(Class.forName(launcherClass).asSubclass(Activity.class),
                    new Intent(launcher).setClassName(RuntimeEnvironment.getApplication(), launcherClass)).setup().get();
            long quietSince = System.currentTimeMillis();
            // The 8 s window restarts whenever a new screen opens, so a chain of screens is
            // followed to its end.
            while (System.currentTimeMillis() - quietSince < 8000) {
                // The sleep lets background work progress in wall time, and idleFor advances the
                // main looper's clock by 100 ms a pass so posted delays and timers come due.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Each started intent is taken once; only explicit ones with a component are
                // followed, others are dropped.
                Intent next = shadowOf(shown).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    // The next screen is built from the same intent the app sent; the previous
                    // activity is left as it was.
                    shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                    quietSince = System.currentTimeMillis();
                }
            }
            View decor = shown.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(decor, texts);
            System.out.println("run " + run + ": showing " + shown.getClass().getSimpleName());
            System.out.println("visible texts:" + texts);
            File png = new File("target/start-run" + run + ".png");
            screenshot(decor, png);
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not visible hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews as well, so their non-empty text is listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private static void screenshot(View decor, File file) throws Exception {
        int width = 480;
        int height = 800;
        // Measuring with EXACTLY and laying out at 480×800 gives the decor a fixed size whatever
        // the configured screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
