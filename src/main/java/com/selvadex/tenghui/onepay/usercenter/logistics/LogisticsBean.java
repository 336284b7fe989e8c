/*
 * Holds the text and time of one tracking step as strings; the bean is Serializable, so it can be
 * passed between screens.
 */
package com.selvadex.tenghui.onepay.usercenter.logistics;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

/**
 * One step of a parcel's tracking.
 */
public class LogisticsBean implements IKeep, Serializable {
    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
