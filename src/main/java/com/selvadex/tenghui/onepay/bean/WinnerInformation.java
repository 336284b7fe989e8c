/*
 * Bean for a user nested inside other replies, such as q_user in CommodityDetailsInfo and user in
 * ParticipateUserInfo; its four Strings are filled through setters named after the JSON keys.
 */
package com.selvadex.tenghui.onepay.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

/**
 * The user who won a period (or took part in one).
 */
public class WinnerInformation implements IKeep, Serializable {
    private String username;
    private String mobile;
    private String email;
    /**
     * img is stored as sent; this class neither checks nor completes it.
     */
    private String img;

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getImg() {
        return img;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
