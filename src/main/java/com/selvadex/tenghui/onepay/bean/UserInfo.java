/*
 * Four String properties filled by a JSON parser through setters whose names match the reply's
 * keys; any absent key leaves its field null.
 */
package com.selvadex.tenghui.onepay.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

/**
 * The logged-in user as the login reply gives it.
 */
public class UserInfo implements IKeep, Serializable {
    /**
     * Serializable and made only of String fields, so the whole object can travel in an intent or
     * a bundle.
     */
    private String uid;
    private String username;
    private String img;
    private String mobile;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getImg() {
        return img;
    }

    public String getMobile() {
        return mobile;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
