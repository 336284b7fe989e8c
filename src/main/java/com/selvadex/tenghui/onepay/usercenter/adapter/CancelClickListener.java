/*
 * Dismisses the photo-source dialog opened by ShareImageAdapter.showPhotoDialog and leaves the
 * image list unchanged.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.support.v7.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ShareImageAdapter adapter;
    final AlertDialog dialog;

    CancelClickListener(ShareImageAdapter adapter, AlertDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
