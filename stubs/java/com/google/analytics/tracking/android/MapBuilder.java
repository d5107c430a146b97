/*
 * Stand-in for the Google Analytics v3 MapBuilder: builds the event's parameter map that
 * EasyTracker (a stand-in that sends nothing) logs.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> mMap = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        // No hit type (&t) is set here, unlike the library, which marks the map as an event hit.
        builder.mMap.put("&ec", category);
        builder.mMap.put("&ea", action);
        builder.mMap.put("&el", label);
        builder.mMap.put("&ev", value == null ? null : String.valueOf(value));
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mMap);
    }
}
