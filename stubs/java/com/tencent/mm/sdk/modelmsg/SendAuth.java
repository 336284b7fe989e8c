package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK (not available here): the sign-in request and its reply. */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** A successful reply carries the signed-in user's openId and the request's state. */
    public static class Resp extends BaseResp {
        public String openId;
        public String state;
    }
}
