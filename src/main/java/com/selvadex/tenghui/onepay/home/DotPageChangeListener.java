/*
 * Highlights the detail banner's dot for the selected page by enabling the dot at the same index,
 * disabling the others, and reapplying the selector background.
 */
package com.selvadex.tenghui.onepay.home;

import android.support.v4.view.ViewPager;

import com.selvadex.tenghui.onepay.R;

class DotPageChangeListener implements ViewPager.OnPageChangeListener {

	final CommodityDetailsFragment fragment;

	DotPageChangeListener(CommodityDetailsFragment commodityDetailsFragment) {
		fragment = commodityDetailsFragment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {

		// Reads dotViews anew on each call, so it follows whatever buildDots last built. A
		// position at or beyond the dot count enables no dot.
		for(int i=0;i<fragment.dotViews.size();i++) {
			
			if (i == position) {
				fragment.dotViews.get(i).setEnabled(true);
			}else {
				fragment.dotViews.get(i).setEnabled(false);
			}
			fragment.dotViews.get(i).setBackgroundResource(R.drawable.selector_dot);
		}
	}
}
