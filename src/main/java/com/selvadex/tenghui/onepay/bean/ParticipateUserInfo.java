/*
 * Bean for one entry of a participation list; the user arrives as a nested object and gonumber as
 * a String.
 */
package com.selvadex.tenghui.onepay.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

/**
 * One participation in a period: who, when and how many times.
 */
public class ParticipateUserInfo implements IKeep, Serializable {
    /**
     * Null when the entry has no user object, so check it before reading the name or image.
     */
    private WinnerInformation user;
    private String time;
    private String gonumber;

    public WinnerInformation getUser() {
        return user;
    }

    public String getTime() {
        return time;
    }

    public String getGonumber() {
        return gonumber;
    }

    public void setUser(WinnerInformation user) {
        this.user = user;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setGonumber(String gonumber) {
        this.gonumber = gonumber;
    }
}
