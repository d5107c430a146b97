/*
 * Stand-in for the WeChat SDK's client API: the WeChat client on the phone is not rebuilt here.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
