/*
 * Holds one coupon's fields as strings, with plain getters and setters and no checks, so any
 * value, null included, is stored and returned as given. It implements Serializable, so a whole
 * instance can travel as an Intent extra or a Bundle value.
 */
package com.selvadex.tenghui.onepay.shoppingcart.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

public class CouponInfo implements IKeep,Serializable {
	private String cond;
	private String couponDescription;
	private String effectiveDate;
	private String id;
	/**
	 * money is kept as a String, so a caller that needs a number has to parse it.
	 */
	private String money;
	private String startData;
	private String status;
	
	public String getCond() {
		return cond;
	}
	public String getCouponDescription() {
		return couponDescription;
	}
	public String getEffectiveDate() {
		return effectiveDate;
	}
	public String getId() {
		return id;
	}
	public String getMoney() {
		return money;
	}
	public String getStartData() {
		return startData;
	}
	public String getStatus() {
		return status;
	}
	public void setCond(String cond) {
		this.cond = cond;
	}
	public void setCouponDescription(String couponDescription) {
		this.couponDescription = couponDescription;
	}
	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setStartData(String startData) {
		this.startData = startData;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
