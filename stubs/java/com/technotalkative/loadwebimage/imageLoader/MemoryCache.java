/*
 * Small working replacement for the image loader's memory cache: bitmaps held in memory by URL,
 * shared by every instance; clear() empties it.
 */
package com.technotalkative.loadwebimage.imageLoader;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
    /**
     * Shared and unbounded; the loader's is per instance and size-limited.
     */
    private static final Map<String, Bitmap> CACHE =
            Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>());

    public void clear() {
        CACHE.clear();
    }
}
