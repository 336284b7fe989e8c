/*
 * Binds a list of CommodityDetailsInfo records to rows of a list view, one row per record. getView
 * inflates item_commodity_record only when no recycled row is offered and keeps the row's child
 * views in a holder stored as the row's tag. It then fills the title, the thumbnail (cache first,
 * otherwise an asynchronous load behind a placeholder), the remaining and participation counts,
 * and the win/lose result area. The list is held by reference, so setData and outside changes to
 * the list show only after the caller triggers a refresh.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.util.ImageLoader2;

import java.util.List;

public class CommodityRecordAdapter extends BaseAdapter {

	private Context context;
	private List<CommodityDetailsInfo> data;
	private LayoutInflater inflater;
	/**
	 * Holds the row's child views so a recycled row skips repeated findViewById lookups; it is
	 * attached to the row with setTag and read back with getTag.
	 */
	class CommodityRecordViewHolder {
		
		private ImageView image;//商品图片
		private TextView title;// 商品标题
		private LinearLayout surplusLayout;//商品剩余次数布局
		private TextView surplusTimes;// 剩余次数
		private LinearLayout participateLayout;//参与次数布局
		private TextView participateTimes;//参与次数
		private LinearLayout resultLayout;//商品中奖结果
		private TextView resultText;//中奖文字
		private TextView announcedDetails;// 查看揭晓详情
		private ImageView statusImage;//认购状态图片
	}

	public CommodityRecordAdapter(Context context,
			List<CommodityDetailsInfo> data) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	
	/**
	 * Only swaps the reference; the list view redraws only after notifyDataSetChanged is called on
	 * this adapter.
	 */
	public void setData(List<CommodityDetailsInfo> data){
		this.data = data;
	}
	@Override
	public int getCount() {
		// The list must be non-null, or every adapter call throws.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommodityRecordViewHolder holder;
		if (convertView == null) {
			holder = new CommodityRecordViewHolder();
			// Inflating with a null parent drops the layout parameters of the row's root element.
			convertView =inflater.inflate(R.layout.item_commodity_record,
					null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_commodity);
			holder.title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
			holder.surplusLayout = (LinearLayout) convertView.findViewById(R.id.ll_surplus_times);//商品剩余次数布局
			holder.surplusTimes = (TextView) convertView.findViewById(R.id.tv_surplus_times);//商品剩余次数
			holder.participateLayout = (LinearLayout) convertView.findViewById(R.id.ll_participate_times);//商品参与次数布局
			holder.participateTimes = (TextView) convertView.findViewById(R.id.tv_participate_times);//商品参与次数
			holder.resultLayout = (LinearLayout) convertView.findViewById(R.id.ll_participate_result);//商品中奖结果
			holder.resultText = (TextView) convertView.findViewById(R.id.tv_participate_result);//商品参与结果文字
			holder.announcedDetails = (TextView) convertView.findViewById(R.id.tv_check_announced_details);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_winning_status);
			convertView.setTag(holder);
		} else {
			holder = (CommodityRecordViewHolder) convertView.getTag();
		}
		holder.title.setText(Html.fromHtml(data.get(position).getShopname()));
		ImageView imageView = holder.image;
		// Resets to the placeholder first so a recycled row does not keep showing the previous
		// record's picture while the new one loads.
		imageView.setImageResource(R.drawable.base_picture);
		// The URL is the fixed upload prefix plus the thumb value; a network load starts only when
		// the cache lookup reports a miss.
		if (!ImageLoader2.loadFromCache("http://www.shop.example/statics/uploads/" + data.get(position).getThumb(), imageView, context)) {
			ImageLoader2.loadImage(imageView, "http://www.shop.example/statics/uploads/" + data.get(position).getThumb(), R.drawable.base_picture);

		}
		String surplusTime = data.get(position).getShenyurenshu();//商品剩余次数
		// Both branches set visibility because a recycled row may come from a record that hid or
		// showed this layout; a null or empty count hides it.
		if(TextUtils.isEmpty(surplusTime))
			holder.surplusLayout.setVisibility(View.GONE);//隐藏剩余次数控件
		else{
			holder.surplusLayout.setVisibility(View.VISIBLE);
			holder.surplusTimes.setText(surplusTime);
		}
		String partTime = data.get(position).getGonumber();//商品参与次数
		holder.participateTimes.setText(partTime);
		
		//得到商品参与结果的一系列属性
		String isPrize = data.get(position).getHuode();//商品中奖结果 0:未中奖/不为0:中奖
		String prizeUserId = data.get(position).getQ_uid();//商品中奖用户ID 当存在中奖用户ID时才能看中奖结果;
		String showTimeFlag = data.get(position).getQ_showtime();//商品揭晓显示标记
		String prizeTime = data.get(position).getQ_end_time();//商品中奖揭晓时间
	//对商品参与结果进行判断
		if(!TextUtils.isEmpty(prizeUserId)&&prizeTime!=null&&"N".equals(showTimeFlag)){
			holder.resultLayout.setVisibility(View.VISIBLE);
		// "0" means not won; any other value counts as won.
		if(isPrize.equals("0")){
			holder.statusImage.setImageResource(R.drawable.non_winning);
			holder.resultText.setText("未中奖");
		}
		else {
			holder.statusImage.setImageResource(R.drawable.winning);
			holder.resultText.setText("恭喜中奖");
		}
		}else{
			holder.resultLayout.setVisibility(View.GONE);
			holder.statusImage.setImageResource(R.drawable.in_the_progress);
		}
		return convertView;
	}

}
