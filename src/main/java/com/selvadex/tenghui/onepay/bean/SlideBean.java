package com.selvadex.tenghui.onepay.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

/**
 * One slide of the home page banner.
 */
public class SlideBean implements IKeep, Serializable {
}
