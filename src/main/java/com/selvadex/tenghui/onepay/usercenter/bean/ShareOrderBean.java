/*
 * Serializable data holder for one shared-order post: the poster's email, img, mobile and
 * username, and the post's id, title, content, time and photo list. Every field is a string except
 * the photo list. It only stores and returns values, with no checks, formatting or parsing, so
 * callers deal with null values and times given as text.
 */
package com.selvadex.tenghui.onepay.usercenter.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;
import java.util.List;

public class ShareOrderBean implements IKeep, Serializable {

	/**
	 * Fixed serialization version, so serialized copies stay readable after class changes that
	 * Java serialization tolerates, such as added fields.
	 */
	private static final long serialVersionUID = 1L;
	private String email;
	private String img;
	private String mobile;
	private String sd_content;
	private String sd_id;
	private List<String> sd_photolist;
	private String sd_time;
	private String sd_title;
	private String username;

	public String getEmail() {
		return email;
	}

	public String getImg() {
		return img;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSd_content() {
		return sd_content;
	}

	public String getSd_id() {
		return sd_id;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this bean; it
	 * is null when never set.
	 */
	public List<String> getSd_photolist() {
		return sd_photolist;
	}

	public String getSd_time() {
		return sd_time;
	}

	public String getSd_title() {
		return sd_title;
	}

	public String getUsername() {
		return username;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSd_content(String sd_content) {
		this.sd_content = sd_content;
	}

	public void setSd_id(String sd_id) {
		this.sd_id = sd_id;
	}

	public void setSd_photolist(List<String> sd_photolist) {
		this.sd_photolist = sd_photolist;
	}

	public void setSd_time(String sd_time) {
		this.sd_time = sd_time;
	}

	public void setSd_title(String sd_title) {
		this.sd_title = sd_title;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
