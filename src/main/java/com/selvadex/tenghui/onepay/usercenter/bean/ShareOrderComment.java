/*
 * Serializable holder for one reply to a shared-order post, with content, id, image, time and
 * username. All of these are plain strings, stored without checks or parsing.
 */
package com.selvadex.tenghui.onepay.usercenter.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

public class ShareOrderComment implements IKeep, Serializable {

	/**
	 * Explicit version id keeps serialized instances readable across compatible field changes,
	 * rather than depending on an id computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String sdhf_content;
	private String sdhf_id;
	private String sdhf_img;
	private String sdhf_time;
	private String sdhf_username;

	public String getSdhf_content() {
		return sdhf_content;
	}

	public String getSdhf_id() {
		return sdhf_id;
	}

	public String getSdhf_img() {
		return sdhf_img;
	}

	public String getSdhf_time() {
		return sdhf_time;
	}

	public String getSdhf_username() {
		return sdhf_username;
	}

	public void setSdhf_content(String sdhf_content) {
		this.sdhf_content = sdhf_content;
	}

	public void setSdhf_id(String sdhf_id) {
		this.sdhf_id = sdhf_id;
	}

	public void setSdhf_img(String sdhf_img) {
		this.sdhf_img = sdhf_img;
	}

	public void setSdhf_time(String sdhf_time) {
		this.sdhf_time = sdhf_time;
	}

	public void setSdhf_username(String sdhf_username) {
		this.sdhf_username = sdhf_username;
	}

}
