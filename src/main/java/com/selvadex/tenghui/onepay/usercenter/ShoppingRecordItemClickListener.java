/*
 * Opens the record-details screen for a tapped row of ShoppingRecordActivity's list, passing that
 * record as the "commodityRecord" extra.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ShoppingRecordItemClickListener implements AdapterView.OnItemClickListener {
	final ShoppingRecordActivity activity;

	ShoppingRecordItemClickListener(ShoppingRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转到详情页
		if (position > 0) {
			Intent intent = new Intent(activity, ShoppingRecordDetailsActivity.class);
			intent.putExtra("commodityRecord", activity.records.get(position-1));
			activity.startActivity(intent);
		}
	}
}
