/*
 * Serializable holder for the item details attached to a shared order: gonumber, huode,
 * q_end_time, sd_shopid, shopname and shopqishu. Every field is a string, so a caller that wants
 * q_end_time as a time, or any field as a number, must parse it.
 */
package com.selvadex.tenghui.onepay.usercenter.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

public class ShareOrderCommodityInfo implements IKeep, Serializable {

	/**
	 * Fixed version id so serialized copies survive compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	private String gonumber;
	private String huode;
	private String q_end_time;
	private String sd_shopid;
	private String shopname;
	private String shopqishu;

	public String getGonumber() {
		return gonumber;
	}

	public String getHuode() {
		return huode;
	}

	public String getQ_end_time() {
		return q_end_time;
	}

	public String getSd_shopid() {
		return sd_shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getShopqishu() {
		return shopqishu;
	}

	public void setGonumber(String gonumber) {
		this.gonumber = gonumber;
	}

	public void setHuode(String huode) {
		this.huode = huode;
	}

	public void setQ_end_time(String q_end_time) {
		this.q_end_time = q_end_time;
	}

	public void setSd_shopid(String sd_shopid) {
		this.sd_shopid = sd_shopid;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public void setShopqishu(String shopqishu) {
		this.shopqishu = shopqishu;
	}

}
