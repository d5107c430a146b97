/*
 * Small working replacement for the smart-image-view library's task: loads one URL over HTTP off
 * the main thread (through WebImageCache) and reports back on the main thread.
 */
package com.loopj.android.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class SmartImageTask implements Runnable {
    public interface OnCompleteListener {
        void onComplete();
    }

    interface Result {
        void onLoaded(Bitmap bitmap);
    }

    private final WebImageCache mCache;
    private final String mUrl;
    private final Result mResult;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    SmartImageTask(WebImageCache cache, String url, Result result) {
        mCache = cache;
        mUrl = url;
        mResult = result;
    }

    @Override
    public void run() {
        final Bitmap bitmap = mCache.load(mUrl);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mResult.onLoaded(bitmap);
            }
        });
    }
}
