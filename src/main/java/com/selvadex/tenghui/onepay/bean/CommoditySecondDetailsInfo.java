/*
 * Bean for the full record of one commodity period, filled by a JSON parser through setters whose
 * names must match the reply's keys. It shares many keys with CommodityDetailsInfo but has none of
 * the cart fields, and it adds a description and a picture list. All scalar values are Strings,
 * numbers included, and each stays null when the reply leaves its key out.
 */
package com.selvadex.tenghui.onepay.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;
import java.util.List;

/**
 * Full details of one commodity period, as its details page shows them.
 */
public class CommoditySecondDetailsInfo implements IKeep, Serializable {
    /**
     * Key names match CommodityDetailsInfo wherever the two overlap, so both beans read the same
     * JSON fields in the same way.
     */
    private String id;
    private String title;
    private String thumb;
    private String description;
    /**
     * A JSON array of strings becomes this list; it is null, not empty, when the key is absent.
     */
    private List<String> picarr;
    private String zongrenshu;
    private String shenyurenshu;
    /**
     * canyurenshu and canyurenshu1 are separate keys, and both are kept exactly as sent.
     */
    private String canyurenshu;
    private String canyurenshu1;
    private String usercanyu;
    private String yunjiage;
    private String qishu;
    private String xiaqi;
    private String huode;
    private String q_showtime;
    private String q_end_time;
    /**
     * A nested user object that is null when the reply has none, so check it before reading its
     * fields.
     */
    private WinnerInformation q_user;
    private String q_user_code;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this bean.
     */
    public List<String> getPicarr() {
        return picarr;
    }

    public String getZongrenshu() {
        return zongrenshu;
    }

    public String getShenyurenshu() {
        return shenyurenshu;
    }

    public String getCanyurenshu() {
        return canyurenshu;
    }

    public String getCanyurenshu1() {
        return canyurenshu1;
    }

    public String getUsercanyu() {
        return usercanyu;
    }

    public String getYunjiage() {
        return yunjiage;
    }

    public String getQishu() {
        return qishu;
    }

    public String getXiaqi() {
        return xiaqi;
    }

    public String getHuode() {
        return huode;
    }

    public String getQ_showtime() {
        return q_showtime;
    }

    public String getQ_end_time() {
        return q_end_time;
    }

    public WinnerInformation getQ_user() {
        return q_user;
    }

    public String getQ_user_code() {
        return q_user_code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Keeps the given list as is, without copying it.
     */
    public void setPicarr(List<String> picarr) {
        this.picarr = picarr;
    }

    public void setZongrenshu(String zongrenshu) {
        this.zongrenshu = zongrenshu;
    }

    public void setShenyurenshu(String shenyurenshu) {
        this.shenyurenshu = shenyurenshu;
    }

    public void setCanyurenshu(String canyurenshu) {
        this.canyurenshu = canyurenshu;
    }

    public void setCanyurenshu1(String canyurenshu1) {
        this.canyurenshu1 = canyurenshu1;
    }

    public void setUsercanyu(String usercanyu) {
        this.usercanyu = usercanyu;
    }

    public void setYunjiage(String yunjiage) {
        this.yunjiage = yunjiage;
    }

    public void setQishu(String qishu) {
        this.qishu = qishu;
    }

    public void setXiaqi(String xiaqi) {
        this.xiaqi = xiaqi;
    }

    public void setHuode(String huode) {
        this.huode = huode;
    }

    public void setQ_showtime(String q_showtime) {
        this.q_showtime = q_showtime;
    }

    public void setQ_end_time(String q_end_time) {
        this.q_end_time = q_end_time;
    }

    public void setQ_user(WinnerInformation q_user) {
        this.q_user = q_user;
    }

    public void setQ_user_code(String q_user_code) {
        this.q_user_code = q_user_code;
    }
}
