/*
 * Handles the reply to the confirm-receipt request sent by ReceiptClickListener, reaching the
 * adapter, row position and view holder through that listener. A response status of "0" shows a
 * success toast, marks the item completed and redraws the row as completed with a clickable
 * share-order button. Any other status does nothing, and a failed request shows a retry toast.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.view.View;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.view.CommonToast;

/**
 * 确认收货的返回数据回调
 */
class ReceiptCallback implements ResponseCallback {
    final ReceiptClickListener listener;

    ReceiptCallback(ReceiptClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        // The status is compared as the string "0", so a null status fails the check without
        // throwing.
        if ("0".equals(response.getStatu())) {
            CommonToast.makeToast(listener.adapter.context, "已确认收货", Toast.LENGTH_SHORT).show();
            // The item is marked completed too, and the rebind shows it on whatever row now holds
            // it, should the captured holder have been recycled meanwhile.
            listener.adapter.commodities.get(listener.position).setStatus("2");
            listener.adapter.notifyDataSetChanged();
            listener.holder.shareOrderButton.setVisibility(View.VISIBLE);
            listener.holder.shareOrderButton.getResources().getColor(R.color.white);
            listener.holder.shareOrderButton.setText("去晒单");
            listener.holder.shareOrderButton.setTextColor(listener.adapter.context.getResources().getColor(R.color.white));
            listener.holder.shareOrderButton.setBackgroundResource(R.drawable.shape_login);
            listener.holder.shareOrderButton.setClickable(true);
            listener.holder.confirmButton.setVisibility(View.GONE);
            listener.holder.statusText.setText("已完成");
        }
    }

    @Override
    public void onFailure(HttpRequest request, String statusCode, String errmsg) {
        // The item and its views are left as they were, so the confirm button stays visible for
        // another try.
        CommonToast.makeToast(listener.adapter.context, "确认收货失败，请重试", Toast.LENGTH_SHORT).show();
    }
}
