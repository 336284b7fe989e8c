/*
 * Dialog button handler that starts deleting the address being edited by first asking the activity
 * to request a verification code.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.DialogInterface;

class AddressConfirmClickListener implements DialogInterface.OnClickListener {

    final AddAddressActivity activity;

    AddressConfirmClickListener(AddAddressActivity activity) {
        this.activity = activity;
    }

    // Click Event
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.selectedAddressId = activity.editingAddress.getId();
        // Set before requestVerifyCode runs, so the flag is already in place during that request.
        activity.deleteAfterVerify = true;
        activity.requestVerifyCode();
    }
}
