/*
 * Opens ShareOrderDetailsActivity for a tapped row, passing the matching ShareOrderBean from the
 * activity's orderList as the "shareOrderInfo" extra.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selvadex.tenghui.onepay.usercenter.bean.ShareOrderBean;

class ShareOrderItemClickListener implements AdapterView.OnItemClickListener {
  final ShareOrderActivity activity;

  ShareOrderItemClickListener(ShareOrderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // the list's first row is its header
    ShareOrderBean info = activity.orderList.get(position - 1);
    Intent intent = new Intent(activity, ShareOrderDetailsActivity.class);
    // putExtra accepts the bean only because ShareOrderBean is Serializable or Parcelable; the
    // details screen must read it back under the same key.
    intent.putExtra("shareOrderInfo", info);
    activity.startActivity(intent);
  }
}
