/*
 * Holds one record's amount, pay type, time and running total, all as strings just as they arrive.
 * The getter and setter names keep the underscore of pay_type as a property name. Being
 * Serializable, the bean can be put in an Intent or Bundle.
 */
package com.selvadex.tenghui.onepay.usercenter.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

/**
 * One recharge or consumption record; zong is the running total.
 */
public class RechargeConsumptionRecordDetails implements IKeep, Serializable {
    private String money;
    private String pay_type;
    private String time;
    private String zong;

    public String getMoney() {
        return money;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getTime() {
        return time;
    }

    public String getZong() {
        return zong;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setZong(String zong) {
        this.zong = zong;
    }
}
