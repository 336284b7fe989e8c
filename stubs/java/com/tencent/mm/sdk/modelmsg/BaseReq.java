package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK (not available here): a request sent to WeChat. */
public abstract class BaseReq {
}
