/*
 * Bean that fastjson fills from the shopfilter list, as CommodityListFragment does through
 * toJavaList, and that is passed whole to the details page as a Serializable intent extra. Each
 * field has a plain getter and setter named after its JSON key, so renaming either one changes
 * which key is read. Every server value is kept as a String, numbers included, and any parsing is
 * left to the reader.
 */
package com.selvadex.tenghui.onepay.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

/**
 * One commodity of a period as the server lists it, plus the cart's own count, tick and total.
 */
public class CommodityDetailsInfo implements IKeep, Serializable {
    /**
     * The fields from id down to company_code take the server's JSON keys and stay null when a key
     * is absent from the reply.
     */
    private String id;
    private String title;
    private String thumb;
    private String qishu;
    private String zongrenshu;
    private String shenyurenshu;
    private String yunjiage;
    private String canyu;
    private String gonumber;
    private String huode;
    private String q_uid;
    /**
     * A nested object, parsed into a WinnerInformation; it is null when the reply carries none.
     */
    private WinnerInformation q_user;
    private String q_user_code;
    private String q_showtime;
    private String q_end_time;
    private String shopname;
    private String status;
    private String shaidan;
    private String company;
    private String company_code;
    /**
     * Unless the reply carries these keys, an item starts with a count of 1, unticked, and with a
     * total of 0.
     */
    private int buyCount = 1;
    private boolean checkFlag;
    /**
     * Nothing in this class recomputes the total when buyCount or checkFlag changes; whoever sets
     * the count must set the total as well.
     */
    private float totalPrice;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getQishu() {
        return qishu;
    }

    public String getZongrenshu() {
        return zongrenshu;
    }

    public String getShenyurenshu() {
        return shenyurenshu;
    }

    public String getYunjiage() {
        return yunjiage;
    }

    public String getCanyu() {
        return canyu;
    }

    public String getGonumber() {
        return gonumber;
    }

    public String getHuode() {
        return huode;
    }

    public String getQ_uid() {
        return q_uid;
    }

    /**
     * May return null, so callers must check it before reading the user's fields.
     */
    public WinnerInformation getQ_user() {
        return q_user;
    }

    public String getQ_user_code() {
        return q_user_code;
    }

    public String getQ_showtime() {
        return q_showtime;
    }

    public String getQ_end_time() {
        return q_end_time;
    }

    public String getShopname() {
        return shopname;
    }

    public String getStatus() {
        return status;
    }

    public String getShaidan() {
        return shaidan;
    }

    public String getCompany() {
        return company;
    }

    public String getCompany_code() {
        return company_code;
    }

    /**
     * Defaults to 1 rather than 0, so a new item counts as one unit until it is set.
     */
    public int getBuyCount() {
        return buyCount;
    }

    /**
     * A boolean getter named isCheckFlag, so bean parsers map it to the key checkFlag.
     */
    public boolean isCheckFlag() {
        return checkFlag;
    }

    public float getTotalPrice() {
        return totalPrice;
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

    public void setQishu(String qishu) {
        this.qishu = qishu;
    }

    public void setZongrenshu(String zongrenshu) {
        this.zongrenshu = zongrenshu;
    }

    public void setShenyurenshu(String shenyurenshu) {
        this.shenyurenshu = shenyurenshu;
    }

    public void setYunjiage(String yunjiage) {
        this.yunjiage = yunjiage;
    }

    public void setCanyu(String canyu) {
        this.canyu = canyu;
    }

    public void setGonumber(String gonumber) {
        this.gonumber = gonumber;
    }

    public void setHuode(String huode) {
        this.huode = huode;
    }

    public void setQ_uid(String q_uid) {
        this.q_uid = q_uid;
    }

    public void setQ_user(WinnerInformation q_user) {
        this.q_user = q_user;
    }

    public void setQ_user_code(String q_user_code) {
        this.q_user_code = q_user_code;
    }

    public void setQ_showtime(String q_showtime) {
        this.q_showtime = q_showtime;
    }

    public void setQ_end_time(String q_end_time) {
        this.q_end_time = q_end_time;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setShaidan(String shaidan) {
        this.shaidan = shaidan;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    /**
     * There is no bounds check: zero or negative counts are stored as given.
     */
    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }
}
