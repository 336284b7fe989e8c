/*
 * On every scroll callback, shows the home fragment's tableLayout once the first visible item
 * index reaches 2, and hides it when the index drops below 2.
 */
package com.selvadex.tenghui.onepay.home;

import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements android.widget.AbsListView.OnScrollListener {

	final HomeFragment fragment;

	ListScrollListener(HomeFragment homeFragment) {
		fragment = homeFragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem >= 2) {
			fragment.tableLayout.setVisibility(View.VISIBLE);
		}else {			
			fragment.tableLayout.setVisibility(View.GONE);
		}
	}
}
