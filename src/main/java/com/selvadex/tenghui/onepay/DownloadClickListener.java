/*
 * Handles the upgrade button of the upgrade dialog: it starts a download from the upgrade
 * manager's path, shows a wait toast, and removes the stored first-start flag.
 */
package com.selvadex.tenghui.onepay;

import android.view.View;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;

class DownloadClickListener implements View.OnClickListener {
    final UpgradeListener upgradeListener;

    DownloadClickListener(UpgradeListener upgradeListener) {
        this.upgradeListener = upgradeListener;
    }

    @Override
    public void onClick(View v) {
        upgradeListener.activity.upgradeManager.download(upgradeListener.activity.upgradeManager.getUpgradePath());
        CommonToast.makeToast(upgradeListener.activity, "下载中，请稍后", Toast.LENGTH_LONG).show();
        // With the key removed, later reads fall back to their default of true, so the guide pages
        // and the coupon dialog show again on the next start.
        SharedPreferencesUtil.remove(upgradeListener.activity, "firstStart", "firstStart");
    }
}
