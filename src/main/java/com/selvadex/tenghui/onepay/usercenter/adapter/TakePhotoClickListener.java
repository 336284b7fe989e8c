/*
 * Handles the take-photo choice in the share-order dialog by calling takePhoto on the adapter's
 * context, then dismisses the dialog. That context must be a ReportShareOrderActivity or the cast
 * throws.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.selvadex.tenghui.onepay.usercenter.ReportShareOrderActivity;

class TakePhotoClickListener implements View.OnClickListener {
    final ShareImageAdapter adapter;
    final AlertDialog dialog;

    TakePhotoClickListener(ShareImageAdapter adapter, AlertDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ((ReportShareOrderActivity) adapter.context).takePhoto();
        dialog.dismiss();
    }
}
