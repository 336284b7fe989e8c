/*
 * Holds one parsed server reply; its setters let a JSON parser fill it, and isSuccess turns the
 * status string into a yes or no.
 */
package com.selvadex.tenghui.onepay.base.common;

/**
 * The server's reply: {"statu":"0","msg":"...","data":...}. data is a fastjson JSONArray,
 * JSONObject or String as the server sent it.
 */
public class CommonResponse {

    private String statu;
    private String msg;
    private Object data;
    private String ischeck;

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getIscheck() {
        return ischeck;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }

    /**
     * Only the exact string "0" counts as success; null, "00" or " 0" all give false.
     */
    public boolean isSuccess() {
        return "0".equals(statu);
    }

    @Override
    public String toString() {
        // ischeck is left out of this text.
        return "CommonResponse{statu='" + statu + "', msg='" + msg + "', data=" + data + "}";
    }
}
