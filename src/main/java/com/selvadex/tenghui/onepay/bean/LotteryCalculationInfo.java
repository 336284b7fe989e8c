/*
 * Bean for one row of a calculation list, filled through its setters by a JSON parser; every
 * field, the time fields included, is a String exactly as the server sent it, and each stays null
 * when its key is absent.
 */
package com.selvadex.tenghui.onepay.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

/**
 * One row of the winning-number calculation.
 */
public class LotteryCalculationInfo implements IKeep, Serializable {
    private String q_counttime;
    private String shicai;
    private String qishu;
    private String q_user_code;
    /**
     * time and time_add are separate keys, and no conversion between them happens here.
     */
    private String time;
    private String time_add;
    /**
     * A plain name string here, unlike the nested WinnerInformation that the other beans use for
     * users.
     */
    private String username;

    public String getQ_counttime() {
        return q_counttime;
    }

    public String getShicai() {
        return shicai;
    }

    public String getQishu() {
        return qishu;
    }

    public String getQ_user_code() {
        return q_user_code;
    }

    public String getTime() {
        return time;
    }

    public String getTime_add() {
        return time_add;
    }

    public String getUsername() {
        return username;
    }

    public void setQ_counttime(String q_counttime) {
        this.q_counttime = q_counttime;
    }

    public void setShicai(String shicai) {
        this.shicai = shicai;
    }

    public void setQishu(String qishu) {
        this.qishu = qishu;
    }

    public void setQ_user_code(String q_user_code) {
        this.q_user_code = q_user_code;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTime_add(String time_add) {
        this.time_add = time_add;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
