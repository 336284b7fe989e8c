/*
 * Keeps four indicator dots in step with the home banner by enabling exactly one dot on each page
 * selection and disabling the other three.
 */
package com.selvadex.tenghui.onepay.home;

import android.support.v4.view.ViewPager;

class BannerPageListener implements ViewPager.OnPageChangeListener {

	final HomeFragment fragment;

	BannerPageListener(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The position is reduced modulo 4 so that an ever-growing page index maps onto the four
		// dots. For example, position 9 gives 9 % 4 = 1 and enables dot1. A negative position
		// yields a negative remainder and changes no dot.
		if ((position%4)==0) {
			fragment.dot0.setEnabled(true);
			fragment.dot1.setEnabled(false);
			fragment.dot2.setEnabled(false);
			fragment.dot3.setEnabled(false);
		}else if ((position%4)==1) {
			fragment.dot0.setEnabled(false);
			fragment.dot1.setEnabled(true);
			fragment.dot2.setEnabled(false);
			fragment.dot3.setEnabled(false);
		}else if ((position%4)==2) {
			fragment.dot0.setEnabled(false);
			fragment.dot1.setEnabled(false);
			fragment.dot2.setEnabled(true);
			fragment.dot3.setEnabled(false);
		}else if ((position%4)==3) {
			fragment.dot0.setEnabled(false);
			fragment.dot1.setEnabled(false);
			fragment.dot2.setEnabled(false);
			fragment.dot3.setEnabled(true);
		}
	}
}
