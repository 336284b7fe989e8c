/*
 * Carries the HTTP result of a version check to UpgradeManager and its listener. onSuccess stores
 * the reply through saveVersionInfo before it looks at the status. It then reports the installed
 * and server version codes when the status is "0", and calls onVersionFailed otherwise. A
 * transport failure goes straight to onVersionFailed, and a null listener only skips the
 * notifications.
 */
package com.selvadex.tenghui.onepay.upgrade;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;

class VersionCheckCallback implements ResponseCallback {
    final UpgradeManager.VersionCheckListener listener;
    final UpgradeManager manager;

    VersionCheckCallback(UpgradeManager manager, UpgradeManager.VersionCheckListener listener) {
        this.manager = manager;
        this.listener = listener;
    }


    @Override
    public void onSuccess(HttpRequest request, CommonResponse res) {
        // This runs for every status, so even a reply with a non-zero status overwrites the cached
        // version info.
        manager.saveVersionInfo(res.getData().toString());

        if (listener != null && TextUtils.equals(res.getStatu(), "0")) {
            int newVersion = 0;
            try {
                int currentVersion = manager.mContext.getPackageManager()
                        .getPackageInfo(manager.mContext.getPackageName(), 0)
                        .versionCode;

                // This is read after saveVersionInfo, so it holds the code just received.
                newVersion = manager.code;

                listener.onVersionChecked(currentVersion, newVersion);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();


                // If the installed package cannot be looked up, the server's status and message
                // are reported as a failure.
                listener.onVersionFailed(res.getStatu(), res.getMsg());
            }
        } else if (listener != null) {
            listener.onVersionFailed(res.getStatu(), res.getMsg());

        }
    }

    @Override
    public void onFailure(HttpRequest request, String code, String responseString) {
        if (listener != null) {
            listener.onVersionFailed(code, responseString);
        }
    }
}
