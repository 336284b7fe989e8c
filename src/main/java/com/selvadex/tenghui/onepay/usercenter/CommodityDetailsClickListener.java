/*
 * Opens the calculation-details screen for the commodity of a share order when the fragment's
 * details text is tapped.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.Intent;
import android.view.View;

import com.selvadex.tenghui.onepay.bean.CommoditySecondDetailsInfo;
import com.selvadex.tenghui.onepay.home.CalculationDetailsActivity;

class CommodityDetailsClickListener implements View.OnClickListener {
	final ShareOrderDetailsFragment fragment;

	CommodityDetailsClickListener(ShareOrderDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Reads commodityInfo only at click time. onSuccess fills it from the details answer. The
		// new object carries just the shop ID and is passed under the "commodityDetails" key.
		Intent intent = new Intent(fragment.getActivity(), CalculationDetailsActivity.class);
		CommoditySecondDetailsInfo commodity = new CommoditySecondDetailsInfo();
		commodity.setId(fragment.commodityInfo.getSd_shopid());// 商品ID.
		intent.putExtra("commodityDetails", commodity);
		fragment.startActivity(intent);
	}
}
