package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK (not available here): WeChat's reply; errCode 0 is success. */
public abstract class BaseResp {
    public int errCode;
}
