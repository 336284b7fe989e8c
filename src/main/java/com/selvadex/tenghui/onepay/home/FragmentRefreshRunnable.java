/*
 * Re-requests the commodity details without a progress dialog; onSuccess posts it two seconds
 * after a lottery update succeeds.
 */
package com.selvadex.tenghui.onepay.home;

class FragmentRefreshRunnable implements Runnable {

	private final CommodityDetailsFragment fragment;

	FragmentRefreshRunnable(CommodityDetailsFragment commodityDetailsFragment) {
		fragment = commodityDetailsFragment;
	}

	@Override
	public void run() {
		fragment.requestDetails(false);
	}
}
