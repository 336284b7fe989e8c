/*
 * Dialog button handler that, when clicked, attaches a DialogDismissListener to the stored dialog
 * builder; it does not build or show a dialog itself.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;

class AddressDialogShowListener implements DialogInterface.OnClickListener {
    final AddAddressActivity activity;

    final AlertDialog.Builder builder;

    AddressDialogShowListener(AddAddressActivity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    /**
     * AlertDialog.Builder.setOnDismissListener needs API level 17.
     */
    @TargetApi(17)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        builder.setOnDismissListener(new DialogDismissListener(this));
    }
}
