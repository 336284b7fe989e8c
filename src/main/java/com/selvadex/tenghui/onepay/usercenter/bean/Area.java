/*
 * Serializable value holder for one area entry, a display name and its id, both kept as strings;
 * City holds a list of these.
 */
package com.selvadex.tenghui.onepay.usercenter.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

public class Area implements IKeep,Serializable{

	private String area;
	private String areaid;


	public String getArea() {
		return area;
	}
	public String getAreaid() {
		return areaid;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
}
