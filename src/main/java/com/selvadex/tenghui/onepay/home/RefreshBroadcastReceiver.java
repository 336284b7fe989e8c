/*
 * Calls reloadCommodities on the home fragment when it receives the commodity refresh action. Null
 * intents and other actions are ignored.
 */
package com.selvadex.tenghui.onepay.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshBroadcastReceiver extends BroadcastReceiver {

	final HomeFragment fragment;

	RefreshBroadcastReceiver(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent!=null) {
			if ("com.selvadex.onepay.refresh.commdity".equals(intent.getAction())) {
				fragment.reloadCommodities();
			}
		}
	}
}
