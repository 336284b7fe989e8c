package com.selvadex.tenghui.onepay;

import android.app.AlertDialog;
import android.view.View;

class CancelUpgradeListener implements View.OnClickListener {
    final UpgradeListener outerListener;
    final AlertDialog dialog;

    CancelUpgradeListener(UpgradeListener upgradeListener, AlertDialog alertDialog) {
        outerListener = upgradeListener;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        outerListener.activity.finish();
    }
}
