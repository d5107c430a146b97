/*
 * Small working replacement for the smart-image-view library's web image cache: fetches an image
 * over HTTP and keeps it in memory and in the app's cache directory; clear() empties both.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebImageCache {
    /**
     * This map is static and holds strong references, so every instance shares it. The library's
     * memory cache belongs to each instance and holds soft references.
     */
    private static final Map<String, Bitmap> MEMORY = new ConcurrentHashMap<String, Bitmap>();
    private final File mDiskDir;

    public WebImageCache(Context context) {
        mDiskDir = new File(context.getCacheDir(), "web_image_cache");
        mDiskDir.mkdirs();
    }

    /** Returns the image of the URL, or null when it can't be had. Runs off the main thread. */
    Bitmap load(String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = MEMORY.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // The file is named by the URL's hash. The library names its files after the URL itself.
        File file = new File(mDiskDir, Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        if (bitmap == null) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                InputStream in = conn.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                if (bitmap != null) {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }
            } catch (Exception e) {
                return null;
            }
        }
        if (bitmap != null) {
            MEMORY.put(url, bitmap);
        }
        return bitmap;
    }

    public void clear() {
        MEMORY.clear();
        File[] files = mDiskDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
