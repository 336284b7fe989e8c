/*
 * Shows replies to a shared order as list rows with avatar, user name, formatted time and
 * HTML-rendered content. getView reuses rows through a tag-stored holder, and formatTime converts
 * seconds timestamps to readable text.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.usercenter.bean.ShareOrderComment;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShareOrderCommentAdapter extends BaseAdapter {

	private Context context;
	private List<ShareOrderComment> comments;
	private LayoutInflater inflater;

	public ShareOrderCommentAdapter(Context context, List<ShareOrderComment> comments) {
		this.context = context;
		this.comments = comments;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Multiplies the seconds value by 1000 because Date expects milliseconds; a null or
	 * non-numeric string throws NumberFormatException.
	 */
	public static String formatTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long modifyTime = Long.valueOf(time);
		Date date = new Date(modifyTime * 1000);
		time = sdf.format(date);
		return time;
	}
	
	/**
	 * Only swaps the list reference; the view changes only after notifyDataSetChanged.
	 */
	public void setData(List<ShareOrderComment> comments){
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShareOrderCommentViewHolder holder;
		if (convertView == null) {
			holder = new ShareOrderCommentViewHolder();
			convertView = inflater.inflate(R.layout.item_share_order_comment, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_user_img_comment);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name_comment);
			
			holder.time = (TextView) convertView.findViewById(R.id.tv_time_comment);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content_comment);
			convertView.setTag(holder);
		} else {
			holder = (ShareOrderCommentViewHolder) convertView.getTag();
		}
		// Loads without a cache check and shows the default user photo until the image arrives.
		ImageLoader2.loadImage(holder.avatar, "http://www.shop.example/statics/uploads/"+comments.get(position).getSdhf_img(), R.drawable.usercenter_default_photo);
		
		holder.userName.setText(comments.get(position).getSdhf_username());
		holder.time.setText(formatTime(comments.get(position).getSdhf_time()));
		// The content is trimmed before HTML parsing, so a null content throws here.
		holder.content.setText(Html.fromHtml(comments.get(position).getSdhf_content().trim()));
		return convertView;
	}

	class ShareOrderCommentViewHolder {
		private TextView time;
		private ImageView avatar;
		private TextView userName;
		private TextView content;
	}
}
