/*
 * Receives the result of the version check started in MainActivity.initData. When an upgrade is
 * needed, it shows a dialog that an outside tap cannot dismiss. The dialog's upgrade button goes
 * to DownloadClickListener and its cancel button to CancelUpgradeListener. A failed check only
 * shows a toast.
 */
package com.selvadex.tenghui.onepay;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.upgrade.UpgradeManager;
import com.selvadex.tenghui.onepay.view.CommonToast;

class UpgradeListener implements UpgradeManager.VersionCheckListener {
    final MainActivity activity;

    UpgradeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVersionChecked(int currentVersion, int newVersion) {
        //是否需要升级
        if (activity.upgradeManager.isNeedUpgrade()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = View.inflate(activity, R.layout.dialog_updata_app, null);
            builder.setView(view);
            builder.setTitle("提示");
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            TextView upgradeTextView = (TextView) view.findViewById(R.id.tv_upgrade);
            TextView cancelTextView = (TextView) view.findViewById(R.id.tv_cancel);

            upgradeTextView.setOnClickListener(new DownloadClickListener(this));

            cancelTextView.setOnClickListener(new CancelUpgradeListener(this, alertDialog));
        }
    }

    @Override
    public void onVersionFailed(String status, String message) {
        CommonToast.makeToast(activity, "获取新版本失败,请重试！", Toast.LENGTH_SHORT).show();
    }
}
