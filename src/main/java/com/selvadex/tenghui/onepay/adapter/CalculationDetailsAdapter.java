/*
 * Binds lottery calculation entries to list rows, each showing a formatted participation time, the
 * time_add value and the user name. Inflated rows are reused through a holder stored as the view
 * tag. The timestamp string is cut at its first dot and passed to formatTime, which reads it as
 * whole epoch seconds.
 */
package com.selvadex.tenghui.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.bean.LotteryCalculationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalculationDetailsAdapter extends BaseAdapter {
    private List<LotteryCalculationInfo> calculations;
    private Context context;
    private LayoutInflater inflater;

    public CalculationDetailsAdapter(Context context, List<LotteryCalculationInfo> calculations) {
        this.context = context;
        this.calculations = calculations;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Parses whole seconds and multiplies by 1000 to get Date's milliseconds, then formats in the
     * device's default time zone. A non-numeric or fractional string throws NumberFormatException,
     * so callers strip any decimal part first.
     */
    public static String formatTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long t = Long.valueOf(time);
        return format.format(new Date(t * 1000));
    }

    /**
     * Only swaps the reference; the list shows the new data after notifyDataSetChanged.
     */
    public void setCalculations(List<LotteryCalculationInfo> calculations) {
        this.calculations = calculations;
    }

    @Override
    public int getCount() {
        return calculations.size();
    }

    @Override
    public Object getItem(int position) {
        return calculations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalculationViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a holder stored as the tag.
        if (convertView == null) {
            holder = new CalculationViewHolder();
            convertView = inflater.inflate(R.layout.item_calculation_details, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_participation_time);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            convertView.setTag(holder);
        } else {
            holder = (CalculationViewHolder) convertView.getTag();
        }

        String time = calculations.get(position).getTime();
        // Drops the fractional part, e.g. "1500000000.75" becomes "1500000000" before formatting.
        if (time.contains(".")) {
            String timeSub = time.substring(0, time.indexOf("."));
            holder.timeView.setText(formatTime(timeSub));
        } else {
            holder.timeView.setText(formatTime(time));
        }

        holder.numberView.setText(calculations.get(position).getTime_add());
        holder.nameView.setText(calculations.get(position).getUsername());

        return convertView;
    }

    class CalculationViewHolder {
        private TextView timeView;
        private TextView numberView;
        private TextView nameView;
    }
}
