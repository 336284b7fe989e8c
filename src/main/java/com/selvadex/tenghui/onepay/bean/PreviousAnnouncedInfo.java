/*
 * Bean for one row of an earlier-periods list, filled by a JSON parser through setters named after
 * the reply's keys; scalar values stay Strings as sent.
 */
package com.selvadex.tenghui.onepay.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

/**
 * One announced earlier period of a commodity.
 */
public class PreviousAnnouncedInfo implements IKeep, Serializable {
    /**
     * A nested user object parsed into WinnerInformation; it is null when the row has none.
     */
    private WinnerInformation q_user;
    private String qishu;
    /**
     * cishu is kept as the server's String, so parse it before using it as a number.
     */
    private String cishu;
    private String q_end_time;
    private String q_user_code;

    public WinnerInformation getQ_user() {
        return q_user;
    }

    public String getQishu() {
        return qishu;
    }

    public String getCishu() {
        return cishu;
    }

    public String getQ_end_time() {
        return q_end_time;
    }

    public String getQ_user_code() {
        return q_user_code;
    }

    public void setQ_user(WinnerInformation q_user) {
        this.q_user = q_user;
    }

    public void setQishu(String qishu) {
        this.qishu = qishu;
    }

    public void setCishu(String cishu) {
        this.cishu = cishu;
    }

    public void setQ_end_time(String q_end_time) {
        this.q_end_time = q_end_time;
    }

    public void setQ_user_code(String q_user_code) {
        this.q_user_code = q_user_code;
    }
}
