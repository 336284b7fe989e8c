/*
 * Timer task that resets the latest-announced list to page zero, empties it, reloads it and then
 * reposts itself, so once posted it repeats every 20 seconds on the same handler.
 */
package com.selvadex.tenghui.onepay.fragment;

import android.os.Handler;

class AutoRefreshRunnable implements Runnable {
    final NewProductsFragment fragment;
    final Handler handler;
    
    AutoRefreshRunnable(NewProductsFragment fragment,Handler handler){
  	  this.fragment = fragment;
  	  this.handler = handler;
    }
    @Override
    public void run() {
  	fragment.page=0;
  	fragment.listView.setSelection(0);
  	if (fragment.commodities.size()!=0){
  		fragment.commodities.removeAll(fragment.commodities);
  	}
  	fragment.refreshAdapter();
  	fragment.loadProducts(false);
  	handler.postDelayed(this, 20*1000);
    }
}
