/*
 * Stand-in for the WeChat SDK's media message: the fields the app fills.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /**
     * Empty here, unlike the SDK's interface.
     */
    public interface IMediaObject {
    }
}
