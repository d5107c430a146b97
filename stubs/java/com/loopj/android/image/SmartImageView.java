/*
 * Small working replacement for the smart-image-view library's ImageView: loads the URL over HTTP
 * off the main thread, shows and caches it, falls back to the given resource on failure, and
 * calls onComplete() on success and on failure.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);
    private static WebImageCache sCache;
    private String mUrl;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null, null);
    }

    public void setImageUrl(String url, Integer fallbackResource) {
        setImageUrl(url, fallbackResource, null);
    }

    public void setImageUrl(String url, SmartImageTask.OnCompleteListener listener) {
        setImageUrl(url, null, listener);
    }

    public void setImageUrl(final String url, final Integer fallbackResource,
            final SmartImageTask.OnCompleteListener listener) {
        if (sCache == null) {
            sCache = new WebImageCache(getContext().getApplicationContext());
        }
        mUrl = url;
        POOL.execute(new SmartImageTask(sCache, url, new SmartImageTask.Result() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // A newer call drops an older result only through this check against mUrl. The
                // library's view instead cancels its running task when a new URL is set.
                if (url == mUrl) {
                    if (bitmap != null) {
                        setImageBitmap(bitmap);
                    } else if (fallbackResource != null) {
                        setImageResource(fallbackResource);
                    }
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }));
    }
}
