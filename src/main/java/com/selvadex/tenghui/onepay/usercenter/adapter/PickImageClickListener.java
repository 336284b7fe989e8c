/*
 * Handles the local-picture choice in the share-order photo dialog: it starts a system image pick
 * from external media storage through the hosting ReportShareOrderActivity, then closes the
 * dialog. The adapter's context must be that activity or the cast throws ClassCastException, and
 * the chosen image comes back to its onActivityResult under request code 100.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.selvadex.tenghui.onepay.usercenter.ReportShareOrderActivity;

class PickImageClickListener implements View.OnClickListener {
    final ShareImageAdapter adapter;
    final AlertDialog dialog;

    PickImageClickListener(ShareImageAdapter adapter, AlertDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        //"android.intent.action.PICK"表调相册 DATA MIME类型图片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        //跳入选择本地图片的Activity
        ((ReportShareOrderActivity) adapter.context).startActivityForResult(intent, 100);
        dialog.dismiss();
    }
}
