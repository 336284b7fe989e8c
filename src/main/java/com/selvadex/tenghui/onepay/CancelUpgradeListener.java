/*
 * Handles the cancel button of the upgrade dialog: it dismisses the dialog and then finishes the
 * main activity, so declining the upgrade closes that screen.
 */
package com.selvadex.tenghui.onepay;

import android.app.AlertDialog;
import android.view.View;

class CancelUpgradeListener implements View.OnClickListener {
    final UpgradeListener upgradeListener;
    final AlertDialog dialog;

    CancelUpgradeListener(UpgradeListener upgradeListener, AlertDialog alertDialog) {
        this.upgradeListener = upgradeListener;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        upgradeListener.activity.finish();
    }
}
