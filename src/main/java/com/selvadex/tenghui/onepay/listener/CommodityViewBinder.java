/*
 * Callback for when a commodity's countdown ends; it is given the countdown TextView and that
 * commodity.
 */
package com.selvadex.tenghui.onepay.listener;

import android.widget.TextView;

import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;

public interface CommodityViewBinder {
  void onCountDownFinished(TextView countDownView, CommodityDetailsInfo commodity);
}
