/*
 * Turns a list of LogisticsBean entries into the rows of the shipping timeline, each showing the
 * bean's context text and time. The first row is drawn differently, with red text, a red dot and
 * no short line, and every other row shows both gray lines.
 */
package com.selvadex.tenghui.onepay.usercenter.logistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;

import java.util.List;

public class LogisticsStatusAdapter extends BaseAdapter  {
	private LayoutInflater inflater;
	private List<LogisticsBean> items;
	private Context context;

	/**
	 * The list is kept by reference, so changes made to it by the caller show up in the rows.
	 */
	public LogisticsStatusAdapter(Context context,List<LogisticsBean> items) {
		this.inflater=LayoutInflater.from(context);
		this.context=context;
		this.items = items;
	}
	
	public LogisticsBean getBean(int position){
		return items.get(position);
	}
	
	/**
	 * This replaces the stored list reference and redraws the rows, which is how LogisticsActivity
	 * shows the parsed response.
	 */
	public void setItems(List<LogisticsBean> items){
		this.items=items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list would throw here. LogisticsActivity always passes a non-null list.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the row's position, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the default colors and visibilities from the
		// layout apply, and the else branch doesn't have to undo the red styling from row 0.
		View view = inflater.inflate(R.layout.item_logistics_status, null);
		//流水信息
		TextView statusText=(TextView) view.findViewById(R.id.tv_logistics_item_status);
		TextView timeText=(TextView) view.findViewById(R.id.tv_logistics_item_time);
		
		//点线
		TextView grayLongLine = (TextView) view.findViewById(R.id.vaccination_gray_line_long);
		TextView graySmallLine = (TextView) view.findViewById(R.id.vaccination_gray_line_short);
		//点
		ImageView circleImage=(ImageView) view.findViewById(R.id.iv_logistics_circle);
		// Only position 0 gets red text, the red circle and a hidden short line. In a list of
		// three, rows 1 and 2 show both gray lines and keep the layout's default colors.
		if(position==0){
			grayLongLine.setVisibility(View.VISIBLE);
			graySmallLine.setVisibility(View.GONE);
			statusText.setTextColor(context.getResources().getColor(R.color.commodity_info_red_text_color));
			timeText.setTextColor(context.getResources().getColor(R.color.commodity_info_red_text_color));
			circleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.logistics_redcircle));
		}else{
			grayLongLine.setVisibility(View.VISIBLE);
			graySmallLine.setVisibility(View.VISIBLE);
		}
		LogisticsBean bean=getBean(position);
		statusText.setText(bean.getContext());
		timeText.setText(bean.getTime());
		
		return view;
	}





}
