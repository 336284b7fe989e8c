/*
 * Attached only to the last grid cell by ShareImageAdapter.getView, it opens that adapter's
 * photo-source dialog.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final ShareImageAdapter adapter;

    ShowDialogClickListener(ShareImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.showPhotoDialog();
    }
}
