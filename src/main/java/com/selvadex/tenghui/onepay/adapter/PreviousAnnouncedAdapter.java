/*
 * Binds past-draw records to list rows, one row per PreviousAnnouncedInfo. getView reuses rows
 * through a ViewHolder kept in the view's tag. It fills the avatar, display name, period, join
 * count, end time and lucky code only when the record has a q_user; a row without one collapses
 * its content layout. End times arrive as epoch-second strings, sometimes with a fractional part,
 * and are shown through formatTime.
 */
package com.selvadex.tenghui.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.bean.PreviousAnnouncedInfo;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PreviousAnnouncedAdapter extends BaseAdapter {

	private Context context;
	private List<PreviousAnnouncedInfo> items;
	private LayoutInflater inflater;

	/**
	 * Turns a string of whole epoch seconds into "yyyy-MM-dd HH:mm:ss" in the device's default
	 * time zone, so "1500000000" becomes 1500000000000 ms before formatting. A non-numeric or
	 * fractional string makes Long.valueOf throw NumberFormatException, which is why getView
	 * strips any decimal part first.
	 */
	public static String formatTime(String time) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		long timeLong = Long.valueOf(time);

		return format.format(new Date(timeLong * 1000));
	}

	public PreviousAnnouncedAdapter(Context context,
			List<PreviousAnnouncedInfo> items) {
		super();
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the backing list only; rows redraw after the caller calls notifyDataSetChanged. A
	 * null list makes the next getCount throw NullPointerException.
	 */
	public void setItems(List<PreviousAnnouncedInfo> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the id, so an item's id changes when items before it are inserted or
	 * removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its seven child views are looked up once, then the holder is
		// stored as the tag; a recycled row reads the holder back and skips findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_previous_announced, null);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.ll_newest_announced);
			holder.periodText = (TextView) convertView
					.findViewById(R.id.tv_periods_number);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.iv_user_img);
			holder.winnerName = (TextView) convertView
					.findViewById(R.id.tv_winning_name);
			holder.joinCount = (TextView) convertView
					.findViewById(R.id.tv_join_number);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_announced_time);
			holder.luckyNumber = (TextView) convertView
					.findViewById(R.id.tv_lucky_number);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row may come back with its layout GONE from the else branch, so it is made
		// visible again here.
		if (items.get(position).getQ_user() != null) {

			holder.layout.setVisibility(View.VISIBLE);

			ImageLoader2.loadImage(holder.avatar, "http://www.shop.example/statics/uploads/"
							+ items.get(position).getQ_user().getImg(),
							R.drawable.usercenter_default_photo);

			String username = items.get(position).getQ_user().getUsername();
			String mobile = items.get(position).getQ_user().getMobile();
			String email = items.get(position).getQ_user().getEmail();
			if (username != null && !username.equals("")) {
				holder.winnerName.setText(username);
			} else {
				// A mobile number of at least 11 characters shows masked, e.g. "12345678901" as
				// "123****8901"; otherwise the email shows.
				if (mobile != null && mobile.length() >= 11) {
					// 隐藏手机号中间四位
					holder.winnerName.setText(mobile.substring(0, 3)
							+ "****"
							+ mobile.substring(7, 11));
				} else {
					if (email != null) {
						holder.winnerName.setText(email);
					}
				}

			}

			// For a qishu of 12 the period reads "第12期".
			holder.periodText.setText("第"
					+ items.get(position).getQishu()
					+ "期");
			holder.joinCount
					.setText(items.get(position).getCishu());
			String q_end_time = items.get(position)
					.getQ_end_time();
			// 去掉秒数的小数部分
			if (q_end_time.contains(".")) {
				// A value such as "1500000000.5" is cut at the dot to "1500000000" and parsed as
				// an int, so the integer part must not exceed 2147483647 or parseInt throws
				// NumberFormatException.
				int t = Integer.parseInt(q_end_time.substring(0,
						q_end_time.indexOf(".")));
				holder.timeText.setText(formatTime(String.valueOf(t)));
			} else {
				holder.timeText.setText(formatTime(q_end_time));
			}

			holder.luckyNumber.setText(items.get(position)
					.getQ_user_code());

		} else {
			holder.layout.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		private LinearLayout layout;
		private TextView periodText;
		private ImageView avatar;
		private TextView winnerName;
		private TextView joinCount;
		private TextView timeText;
		private TextView luckyNumber;
	}
}
