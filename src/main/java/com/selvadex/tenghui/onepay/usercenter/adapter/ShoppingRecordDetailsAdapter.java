/*
 * Lists plain strings, one per row, in the item_shopping_record_detatils layout. Each row's single
 * text view is found once and kept in a holder stored as the row tag.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;

import java.util.List;

public class ShoppingRecordDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;
	private LayoutInflater inflater;
	/**
	 * Holds the row's one text view so a reused row skips findViewById.
	 */
	class ShoppingRecordDetailsViewHolder {
		private TextView number;
	}

	public ShoppingRecordDetailsAdapter(Context context,
			List<String> data) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShoppingRecordDetailsViewHolder holder;
		if (convertView == null) {
			holder = new ShoppingRecordDetailsViewHolder();
			convertView =inflater.inflate(R.layout.item_shopping_record_detatils, null);
			holder.number = (TextView) convertView.findViewById(R.id.tv_number);//参与号码
			convertView.setTag(holder);
		} else {
			holder = (ShoppingRecordDetailsViewHolder) convertView.getTag();
		}
		// Each string is shown exactly as stored, with no formatting.
		holder.number.setText(data.get(position));
		return convertView;
	}

}
