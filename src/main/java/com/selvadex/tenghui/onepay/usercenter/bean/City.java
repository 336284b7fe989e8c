/*
 * Serializable holder for a city: its name and id as strings, plus the list of Area entries under
 * it, forming the middle level between Province and Area. Because ArrayList and Area are
 * Serializable, the whole subtree serializes with it.
 */
package com.selvadex.tenghui.onepay.usercenter.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;
import java.util.ArrayList;

public class City implements IKeep,Serializable{


	private ArrayList<Area> area;
	private String city;


	private String cityid;


	public ArrayList<Area> getArea() {
		return area;
	}
	public String getCity() {
		return city;
	}
	public String getCityid() {
		return cityid;
	}
	public void setArea(ArrayList<Area> area) {
		this.area = area;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
}
