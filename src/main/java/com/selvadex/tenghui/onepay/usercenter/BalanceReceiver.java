/*
 * Listens for the get-balance broadcast and, when it arrives, has the owning user-center fragment
 * reload its user prefs and then request the balance; null intents and other actions are ignored.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收获取余额广播的接收者
 */
class BalanceReceiver extends BroadcastReceiver {
    final UserCenterFragment fragment;

    BalanceReceiver(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.selvadex.onepay.get.balance".equals(intent.getAction())) {
            fragment.loadUserPrefs();
            fragment.requestBalance();
        }
    }
}
