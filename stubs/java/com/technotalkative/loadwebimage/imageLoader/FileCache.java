/*
 * Small working replacement for the image loader's file cache: a folder of cached images in the
 * app's cache directory; clear() deletes its files.
 */
package com.technotalkative.loadwebimage.imageLoader;

import android.content.Context;

import java.io.File;

public class FileCache {
    private final File mCacheDir;

    public FileCache(Context context) {
        // The loader prefers external storage, else the bare cache directory.
        mCacheDir = new File(context.getCacheDir(), "LazyList");
        mCacheDir.mkdirs();
    }

    public void clear() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }
}
