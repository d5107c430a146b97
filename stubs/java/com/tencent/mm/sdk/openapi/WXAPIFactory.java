/*
 * Stand-in for the WeChat client on the phone: registerApp succeeds, the client reports itself
 * installed with timeline support, and sendReq keeps each request it is handed (so a test can
 * read what the app sent) and returns true.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /** Every request handed to sendReq, oldest first. */
    public static final List<BaseReq> SENT = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String mAppId;

            @Override
            public boolean registerApp(String id) {
                mAppId = id;
                return id != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true here. The SDK checks whether the client is actually installed.
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                // A fixed value here. The SDK asks the installed client.
                return 0x21020001;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                SENT.add(req);
                return mAppId != null;
            }
        };
    }
}
