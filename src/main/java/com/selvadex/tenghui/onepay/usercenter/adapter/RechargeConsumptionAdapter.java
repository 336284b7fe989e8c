/*
 * Shows recharge and spending records as list rows, classifying each by whether it has a pay type.
 * getView reuses rows through a tag-stored holder, picks the label, sign and status text from that
 * classification, and formats the record's time and amount. The static formatTime turns a seconds
 * timestamp string into readable text.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.usercenter.bean.RechargeConsumptionRecordDetails;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RechargeConsumptionAdapter extends BaseAdapter {

	private Context context;
	private List<RechargeConsumptionRecordDetails> data;
	private LayoutInflater inflater;
	/**
	 * Caches the five text views of one row, attached to the row as its tag.
	 */
	class RechargeConsumptionViewHolder {
		private TextView payWay;// 充值方式
		private TextView payTime;// 充值时间
		private TextView plusMinus;// 增减符号+ -
		private TextView money;// 金额
		private TextView status;// 充值状态
	}

	public RechargeConsumptionAdapter(Context context,
			List<RechargeConsumptionRecordDetails> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	/*
	 * 格式化时间
	 */
	public static String formatTime(String time) {
		// Reads the string as seconds since the epoch and multiplies by 1000 because Date takes
		// milliseconds; the output uses the device's default time zone, so "0" gives 1970-01-01
		// 00:00:00 only in UTC. A null or non-numeric string throws NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long modifyTime = Long.valueOf(time);
		Date date = new Date(modifyTime * 1000);
		time = sdf.format(date);
		return time;
	}
	
	public void setData(List<RechargeConsumptionRecordDetails> data){
		this.data = data;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RechargeConsumptionViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recharge_consumption_record,
					null);
			holder = new RechargeConsumptionViewHolder();
			holder.payWay = (TextView) convertView.findViewById(R.id.tv_payment_way);
			holder.payTime = (TextView) convertView
					.findViewById(R.id.tv_payment_time);
			holder.plusMinus = (TextView) convertView
					.findViewById(R.id.tv_plus_minus);
			holder.money = (TextView) convertView.findViewById(R.id.tv_payment_money);
			holder.status = (TextView) convertView.findViewById(R.id.tv_payment_status);
			convertView.setTag(holder);
		} else {
			holder = (RechargeConsumptionViewHolder) convertView.getTag();
		}
		// A non-null pay type marks a recharge ("+", type name plus "支付"); null marks a purchase
		// ("-", a fixed shop label). All three views are set in both branches so recycled rows
		// carry nothing over.
		if(data.get(position).getPay_type() != null){
			holder.payWay.setText(data.get(position).getPay_type() + "支付");
			holder.status.setText("充值成功");
			holder.plusMinus.setText("+");
		}else{
			holder.status.setText("消费成功");
			holder.plusMinus.setText("-");
			holder.payWay.setText("示例商城商品");
		}
		// getTime must be a numeric seconds string, or formatTime throws.
		holder.payTime.setText(formatTime(data.get(position).getTime()));
		 holder.money.setText(data.get(position).getMoney());
		return convertView;
	}

}
