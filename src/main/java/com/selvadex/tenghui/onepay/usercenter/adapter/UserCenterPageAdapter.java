/*
 * Fills user-center menu rows with an icon and a label through the BaseListAdapter and
 * BaseViewHolder pair. createItemViewHolder inflates the row and wraps it in
 * UserCenterPageViewHolder, and bindItemViewHolder adds a bottom divider to each row except the
 * last. Items must be UserCenterPageItem instances.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.usercenter.adapter2.BaseListAdapter;
import com.selvadex.tenghui.onepay.usercenter.adapter2.BaseViewHolder;

public class UserCenterPageAdapter extends BaseListAdapter {

	public UserCenterPageAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View itemView = getInflater().inflate(R.layout.item_usercenter_page_layout, parent, false);
		return new UserCenterPageViewHolder(itemView);
	}

	@Override
	public void bindItemViewHolder(BaseViewHolder viewHolder, int position) {
		// The divider rule is applied after the base binding; with five items, positions 0–3 get
		// the gray line and position 4 gets a plain white background.
		super.bindItemViewHolder(viewHolder, position);
		if (viewHolder instanceof UserCenterPageViewHolder) {
			((UserCenterPageViewHolder) viewHolder).setBottomLineVisible(position != getItemCount() - 1);
		}
	}

	public static class UserCenterPageViewHolder extends BaseViewHolder {

		View secondLayout;
		ImageView icon;
		TextView label;

		public UserCenterPageViewHolder(View itemView) {
			super(itemView);
			this.icon = (ImageView) findView(R.id.iv_usercenter_icon);
			this.label = (TextView) findView(R.id.tv_usercenter_label);
			this.secondLayout = findView(R.id.fl_usercenter_second_layout);
		}

		public void bindItem(UserCenterPageItem item) {
			// Decodes the icon resource into a new bitmap on every bind.
			this.icon.setImageBitmap(BitmapFactory.decodeResource(icon.getResources(), item.iconRes));
			this.label.setText(item.label);
		}

		@Override
		public void bindData(Object item) {
			// Any item that is not a UserCenterPageItem throws ClassCastException.
			bindItem((UserCenterPageItem) item);
		}

		/**
		 * Both branches set a background because a reused holder may have been the last row
		 * before.
		 */
		public void setBottomLineVisible(boolean isVisible) {
			if (isVisible) {
				this.secondLayout.setBackgroundResource(R.drawable.bg_bottom_gray_line);
			} else {
				this.secondLayout.setBackgroundResource(R.color.white);
			}
		}
	}

	/**
	 * Pairs an icon drawable resource id with the label text for one menu row.
	 */
	public static class UserCenterPageItem {

		public UserCenterPageItem(int iconRes, String label) {
			this.iconRes = iconRes;
			this.label = label;
		}

		int iconRes;
		String label;
	}
}
