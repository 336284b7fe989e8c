/*
 * Bean for a delivery address, filled from the server's JSON through setters named after its keys;
 * the address is split over sheng, shi, xian and jiedao, each a separate String, and nothing here
 * joins them.
 */
package com.selvadex.tenghui.onepay.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

/**
 * One delivery address of the user; moreng is "Y" for the default one.
 */
public class ReceivedCommodityAddress implements IKeep, Serializable {
    private String id;
    private String shouhuoren;
    private String mobile;
    private String sheng;
    private String shi;
    private String xian;
    private String jiedao;
    /**
     * Stored as sent. The class offers no boolean view of it, so callers compare the string
     * themselves, and null means the key was absent.
     */
    private String moreng;

    public String getId() {
        return id;
    }

    public String getShouhuoren() {
        return shouhuoren;
    }

    /**
     * Stored as the server sent it; no format check happens here.
     */
    public String getMobile() {
        return mobile;
    }

    public String getSheng() {
        return sheng;
    }

    public String getShi() {
        return shi;
    }

    public String getXian() {
        return xian;
    }

    public String getJiedao() {
        return jiedao;
    }

    public String getMoreng() {
        return moreng;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShouhuoren(String shouhuoren) {
        this.shouhuoren = shouhuoren;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public void setXian(String xian) {
        this.xian = xian;
    }

    public void setJiedao(String jiedao) {
        this.jiedao = jiedao;
    }

    public void setMoreng(String moreng) {
        this.moreng = moreng;
    }
}
