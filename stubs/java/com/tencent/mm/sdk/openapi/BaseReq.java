/*
 * Stand-in for the WeChat SDK's request base: what sendReq takes.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Lacks the SDK's getType and checkArgs.
 */
public abstract class BaseReq {
    public String transaction;
}
