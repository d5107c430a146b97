/*
 * Test plumbing shared by the screen tests. server publishes the stub server's URL in
 * baojun.server, the property through which the app and HomeTest reach it. runUntil lets
 * background replies arrive while the paused main looper advances, and start, next and text
 * shorten common screen steps.
 */
package cn.velnotra.baojun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The host's part for tests and the start: one server replacement per JVM, reached by the app
 * through baojun.server, a main looper run until something has happened, and the steps the tests
 * share on a screen.
 */
public final class Host {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private Host() {
    }

    /** Starts the server replacement once per JVM and points the app at it. */
    public static synchronized String server() {
        // The property doubles as the started flag, so the server starts once per JVM;
        // synchronized keeps two callers from both starting it.
        String url = System.getProperty("baojun.server");
        if (url == null) {
            try {
                // Port 0 lets the system pick a free port, which is read back from the bound
                // address.
                int port = server.StubServer.start(0).getAddress().getPort();
                url = "http://127.0.0.1:" + port;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("baojun.server", url);
        }
        return url;
    }

    /** Runs the main looper (and its clock, by step) until the condition holds, at most 30 s of real time. */
    public static void runUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, independent of the looper's clock.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in 30 s");
            }
            // The real sleep gives other threads time to deliver replies; idleFor then moves the
            // main looper's clock by 100 ms and runs whatever is due.
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it, and the caller carries on.
            Thread.currentThread().interrupt();
        }
    }

    /** Builds the screen cls from the intent and takes it through setup. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity started, which must be expected. */
    public static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails when a different screen was started, and throws a NullPointerException when none
        // was.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
