/*
 * Shows shared-order posts as list rows with avatar, display name, time, title, HTML-rendered
 * content and up to three photos. getView reuses rows through a tag-stored holder and builds a
 * display name from username, a masked mobile or a masked email, in that order. Photos go into
 * three fixed slots, each loaded from the image cache first and over the network on a miss.
 * setData swaps the list reference without refreshing the view.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.usercenter.bean.ShareOrderBean;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShareOrderAdapter extends BaseAdapter {

	private Context context;
	private List<ShareOrderBean> shareOrders;
	private LayoutInflater inflater;

	/*
	 * 格式化时间
	 */
	public static String formatTime(String time) {
		// Converts a seconds timestamp string to text by multiplying by 1000 for Date's
		// milliseconds; a null or non-numeric string throws.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long modifyTime = Long.valueOf(time);
		Date date = new Date(modifyTime * 1000);
		time = sdf.format(date);
		return time;
	}
	
	public void setData(List<ShareOrderBean> shareOrders){
		this.shareOrders = shareOrders;
	}

	public ShareOrderAdapter(Context context, List<ShareOrderBean> shareOrders) {
		this.context = context;
		this.shareOrders = shareOrders;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shareOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return shareOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShareOrderViewHolder holder;
		if (convertView == null) {
			holder = new ShareOrderViewHolder();
			convertView = inflater.inflate(R.layout.item_share_order, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.tv_head_portrait);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.commodityTitle = (TextView)convertView.findViewById(R.id.tv_commodity_title);
			holder.comment = (TextView)convertView.findViewById(R.id.tv_comment);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.picturesLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_pictures);
			holder.picture1 = (ImageView) convertView.findViewById(R.id.iv_picture_1);
			holder.picture2 = (ImageView) convertView.findViewById(R.id.iv_picture_2);
			holder.picture3 = (ImageView) convertView.findViewById(R.id.iv_picture_3);
			convertView.setTag(holder);
		} else {
			holder = (ShareOrderViewHolder) convertView.getTag();
		}
		// The avatar is loaded directly, with no cache check first, unlike the photo slots.
		ImageLoader2.loadImage(holder.avatar, "http://www.shop.example/statics/uploads/"+shareOrders.get(position).getImg(), R.drawable.base_picture);
		String username = shareOrders.get(position).getUsername();
		// The name falls back from the HTML-decoded username to the masked mobile, then the masked
		// email, and ends as empty text; null and "" count the same for username and mobile.
		if(username == null || username.equals("")){
			String mobile = shareOrders.get(position).getMobile();
			if(mobile == null || mobile.equals("")){
				String email = shareOrders.get(position).getEmail();
				if(email != null){
					holder.userName.setText(email.substring(0, 3)+"****"+email.substring(email.indexOf("@"), email.length()));
				}else{
					holder.userName.setText("");
				}
			}else{
				// Keeps characters 0–2 and 7–10, so "13812345678" becomes "138****5678"; a mobile
				// shorter than 11 characters makes substring throw.
				holder.userName.setText(mobile.substring(0,3)+"****"+mobile.substring(7, 11));
			}
		}else{
			holder.userName.setText(Html.fromHtml(username));
		}
		holder.time.setText(formatTime(shareOrders.get(position).getSd_time()));
		holder.commodityTitle.setText(Html.fromHtml(shareOrders.get(position).getSd_title()));
		holder.comment.setText(Html.fromHtml(shareOrders.get(position).getSd_content()));
		// Pictures fill the slots in order. The photo list must be non-null. Slots beyond the list
		// size are set INVISIBLE rather than GONE, so they still take up space in the row. A post
		// without pictures hides the row.
		List<String> pictureList = shareOrders.get(position).getSd_photolist();
		holder.picturesLayout.setVisibility(pictureList.isEmpty() ? View.GONE : View.VISIBLE);
		// picture1's visibility is never changed here, so it keeps its layout value; with four or
		// more photos only the first three are shown.
		if(pictureList.size() == 1){
			if (!ImageLoader2.loadFromCache("http://www.shop.example/statics/uploads/"+pictureList.get(0),
					holder.picture1, context)) {
				ImageLoader2.loadImage(context, holder.picture1, "http://www.shop.example/statics/uploads/"+pictureList.get(0),
						R.drawable.base_picture);
			}
			holder.picture2.setVisibility(View.INVISIBLE);
			holder.picture3.setVisibility(View.INVISIBLE);
		}else if(pictureList.size() == 2){

			if (!ImageLoader2.loadFromCache("http://www.shop.example/statics/uploads/"+pictureList.get(0),
					holder.picture1, context)) {
				ImageLoader2.loadImage(context, holder.picture1, "http://www.shop.example/statics/uploads/"+pictureList.get(0),
						R.drawable.base_picture);
			}
			if (!ImageLoader2.loadFromCache("http://www.shop.example/statics/uploads/"+pictureList.get(1),
					holder.picture2, context)) {
				ImageLoader2.loadImage(context, holder.picture2, "http://www.shop.example/statics/uploads/"+pictureList.get(1),
						R.drawable.base_picture);
			}
			// Set back to VISIBLE because a recycled row may have hidden this slot for a post with
			// fewer photos.
			holder.picture2.setVisibility(View.VISIBLE);
			holder.picture3.setVisibility(View.INVISIBLE);
		}else if(pictureList.size() >= 3){

			if (!ImageLoader2.loadFromCache("http://www.shop.example/statics/uploads/"+pictureList.get(0),
					holder.picture1, context)) {
				ImageLoader2.loadImage(context, holder.picture1, "http://www.shop.example/statics/uploads/"+pictureList.get(0),
						R.drawable.base_picture);
			}
			if (!ImageLoader2.loadFromCache("http://www.shop.example/statics/uploads/"+pictureList.get(1),
					holder.picture2, context)) {
				ImageLoader2.loadImage(context, holder.picture2, "http://www.shop.example/statics/uploads/"+pictureList.get(1),
						R.drawable.base_picture);
			}
			if (!ImageLoader2.loadFromCache("http://www.shop.example/statics/uploads/"+pictureList.get(2),
					holder.picture3, context)) {
				ImageLoader2.loadImage(context, holder.picture3, "http://www.shop.example/statics/uploads/"+pictureList.get(2),
						R.drawable.base_picture);
			}
			holder.picture2.setVisibility(View.VISIBLE);
			holder.picture3.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's views; it is stored as the row tag in getView and read back on reuse.
	 */
	class ShareOrderViewHolder {
		private TextView time;
		private TextView commodityTitle;
		private CircleImageView avatar;
		private TextView comment;
		private TextView userName;
		private LinearLayout picturesLayout;
		private ImageView picture1;
		private ImageView picture2;
		private ImageView picture3;
	}
}
