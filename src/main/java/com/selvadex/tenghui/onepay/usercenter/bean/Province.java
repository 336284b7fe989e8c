/*
 * Serializable top level of the region tree: a province name and id with its list of City objects,
 * each carrying its own Area list. The getters return the stored lists themselves, so edits made
 * through them change this object.
 */
package com.selvadex.tenghui.onepay.usercenter.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;
import java.util.ArrayList;

public class Province implements IKeep,Serializable{

	private ArrayList<City> city;
	private String province;
	private String provinceid;

	public ArrayList<City> getCity() {
		return city;
	}
	public String getProvince() {
		return province;
	}
	public String getProvinceid() {
		return provinceid;
	}
	public void setCity(ArrayList<City> city) {
		this.city = city;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}
}
