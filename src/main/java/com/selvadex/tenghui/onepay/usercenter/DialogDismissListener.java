/*
 * Dismiss listener made by AddressDialogShowListener that calls dismiss again on the dialog being
 * dismissed.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final AddressDialogShowListener parentListener;

    DialogDismissListener(AddressDialogShowListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}
