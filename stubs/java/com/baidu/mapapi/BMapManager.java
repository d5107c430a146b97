/*
 * Stand-in for the Baidu map SDK's engine manager: the map engine is not rebuilt here.
 * init succeeds and keeps the listener; no key is checked.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final Context mContext;
    private MKGeneralListener mListener;

    public BMapManager(Context context) {
        mContext = context;
    }

    public boolean init(String key, MKGeneralListener listener) {
        mListener = listener;
        return true;
    }

    public Context getContext() {
        return mContext;
    }
}
