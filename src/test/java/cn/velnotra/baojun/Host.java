package cn.velnotra.baojun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start: one server replacement per JVM, reached by the app
 * through baojun.server, and a main looper run until something has happened.
 */
public final class Host {

    private Host() {
    }

    /** Starts the server replacement once per JVM and points the app at it. */
    public static synchronized String server() {
        String url = System.getProperty("baojun.server");
        if (url == null) {
            try {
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
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in 30 s");
            }
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
