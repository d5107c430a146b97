/*
 * Stand-in for the Google Analytics v3 EasyTracker: an analytics service is not rebuilt here.
 * It sends nothing; each event is only written to the log.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
    private static EasyTracker sInstance;

    /**
     * The context is ignored here; the library's EasyTracker uses it to load its settings.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
        Log.d("EasyTracker", "start " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Log.d("EasyTracker", "stop " + activity.getClass().getSimpleName());
    }

    public void send(Map<String, String> params) {
        Log.d("EasyTracker", "event " + params);
    }
}
