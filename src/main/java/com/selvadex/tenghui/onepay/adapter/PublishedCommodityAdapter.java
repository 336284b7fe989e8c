/*
 * Binds announced and pending lottery periods, inflating a new row on every call. When q_showtime
 * is "Y", the detail lines are hidden and a countdown to q_end_time is started, with one timer per
 * commodity id kept in a map. When the timer finishes, the adapter is called back and tells
 * MainActivity to refresh the "newest" item. When q_showtime is "N" and a winner is present, the
 * winner name, participation count, lucky code and end time are shown instead. Thumbnail, title,
 * issue and total count are bound in every case.
 */
package com.selvadex.tenghui.onepay.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.bean.WinnerInformation;
import com.selvadex.tenghui.onepay.listener.CommodityViewBinder;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.view.LotteryCountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishedCommodityAdapter extends BaseAdapter implements CommodityViewBinder {
    private List<CommodityDetailsInfo> commodities;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Maps each commodity id to its running timer so that rebinding a row can cancel the earlier
     * one. Entries are replaced here but never removed.
     */
    private Map<String, LotteryCountDownTimer> countdownTimers = new HashMap<>();
    /**
     * Holds the most recently started timer; each bind reassigns it.
     */
    private LotteryCountDownTimer countdownTimer;
    /**
     * Shared scratch value, recomputed on each "Y" bind.
     */
    private long remainingSeconds;

    public PublishedCommodityAdapter(List<CommodityDetailsInfo> commodities, Context context) {
        inflater = LayoutInflater.from(context);
        this.commodities = commodities;
        this.context = context;
    }

    /**
     * Reads the string as whole epoch seconds, multiplies by 1000 for Date, and formats in the
     * device's default time zone.
     */
    public static String formatTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long t = Long.valueOf(time);
        return format.format(new Date(t * 1000));
    }

    /**
     * Automatically fire when count down timer closes
     *
     * @param tv countdown timer textview
     */
    @Override
    public void onCountDownFinished(TextView tv, CommodityDetailsInfo commodity) {
        ((MainActivity) context).notifyNewestItem("newest", commodity);
        // The preceding cast requires this adapter's context to be MainActivity; any other Context
        // throws ClassCastException before this log line runs.
        Log.i("daodishijici", "countDownOnFinish: ");
    }

    /**
     * Swaps the reference only. The list refreshes after notifyDataSetChanged, which rebinds rows
     * and restarts their countdowns.
     */
    public void setCommodities(List<CommodityDetailsInfo> commodities) {
        this.commodities = commodities;
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int position) {
        return commodities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a row is always inflated, so every bind builds fresh views
        // and a fresh timer.
        convertView = inflater.inflate(R.layout.commodity_item_published, null);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_commodity);
        TextView title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
        TextView issue = (TextView) convertView.findViewById(R.id.tv_commodity_issue);
        TextView winner = (TextView) convertView.findViewById(R.id.tv_commodity_winning_name);
        TextView partake = (TextView) convertView.findViewById(R.id.tv_commodity_number_of_in);
        TextView need = (TextView) convertView.findViewById(R.id.tv_commodity_need_number_people);
        TextView serial = (TextView) convertView.findViewById(R.id.tv_commodity_lucky_number);
        TextView time = (TextView) convertView.findViewById(R.id.tv_commodity_time_of_publish);

        LinearLayout winnerLayout = (LinearLayout) convertView.findViewById(R.id.ll_commodity_winning_name);
        LinearLayout partakeLayout = (LinearLayout) convertView.findViewById(R.id.ll_commodity_number_of_in);
        LinearLayout serialLayout = (LinearLayout) convertView.findViewById(R.id.ll_commodity_lucky_number);
        LinearLayout timeLayout = (LinearLayout) convertView.findViewById(R.id.ll_commodity_time_of_publish);
        LinearLayout countdownLayout = (LinearLayout) convertView.findViewById(R.id.ll_commodity_time_count_down);
        TextView countdownText = (TextView) convertView.findViewById(R.id.tv_commodity_time_count_down);

        String isShow = commodities.get(position).getQ_showtime();
        WinnerInformation winnerInfo = commodities.get(position).getQ_user();

        // Any other q_showtime value, or "N" without winner data, leaves every layout at its
        // inflated default visibility.
        if ("Y".equals(isShow)) {
            winnerLayout.setVisibility(View.GONE);
            partakeLayout.setVisibility(View.GONE);
            serialLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.VISIBLE);
            // Seconds left are the end time minus now, in whole seconds. For example, end "1000.5"
            // and now 900 give 100, passed to the timer as 100000 ms with a 10 ms interval.
            long currTime = System.currentTimeMillis() / 1000;

            String endTime = commodities.get(position).getQ_end_time();
            if (endTime.contains(".")) {
                long end = Long.parseLong(endTime.substring(0, endTime.indexOf(".")));
                remainingSeconds = end - currTime;
            } else remainingSeconds = Long.valueOf(commodities.get(position).getQ_end_time()) - currTime;

            // One timer per period: rebinding its row (always a new view) stops the old timer.
            LotteryCountDownTimer lotteryCountDownTimer = countdownTimers.get(commodities.get(position).getId());
            if (lotteryCountDownTimer != null) {
                lotteryCountDownTimer.cancel();
                countdownTimer = null;
            }

            countdownTimer = new LotteryCountDownTimer(remainingSeconds * 1000, 10,
                    countdownText, commodities.get(position));
            // Registers this adapter so onCountDownFinished runs when the countdown ends.
            countdownTimer.setListener(this);
            countdownTimer.start();

            countdownTimers.put(commodities.get(position).getId(), countdownTimer);
        } else if ("N".equals(isShow) && winnerInfo != null) {
            String name = commodities.get(position).getQ_user().getUsername();
            winnerLayout.setVisibility(View.VISIBLE);
            // Name fallback: a non-empty username is rendered as HTML. Otherwise, a mobile number
            // of at least 11 characters is masked, e.g. "12345678901" as "123****8901", and
            // anything else shows the email.
            if (name == null || name.equals("")) {
                String mobile = commodities.get(position).getQ_user().getMobile();
                if (mobile != null && mobile.length() >= 11) {
                    winner.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, 11));
                } else {
                    winner.setText(commodities.get(position).getQ_user().getEmail());
                }
            } else {
                winner.setText(Html.fromHtml(name));
            }

            String partakenum = commodities.get(position).getCanyu();
            partakeLayout.setVisibility(View.VISIBLE);
            partake.setText(partakenum);

            String serialnum = commodities.get(position).getQ_user_code();
            serialLayout.setVisibility(View.VISIBLE);
            serial.setText(serialnum);

            String unixTime = commodities.get(position).getQ_end_time();
            timeLayout.setVisibility(View.VISIBLE);
            // The fractional part is cut before formatting because formatTime parses a whole
            // number.
            if (unixTime.contains(".")) {
                long endtime = Long.parseLong(unixTime.substring(0, unixTime.indexOf(".")));
                time.setText(formatTime(String.valueOf(endtime)));
            } else time.setText(formatTime(unixTime));

            countdownLayout.setVisibility(View.GONE);
        }

        Log.i("dataSize", "" + commodities.size());
        // Tries the image cache first and downloads only on a miss, with base_picture as the
        // fallback. Unlike the grid adapters, no placeholder is set first, since the row is always
        // new.
        if (!ImageLoader2.loadFromCache("http://www.shop.example/statics/uploads/"
                + commodities.get(position).getThumb(), image, context))
            ImageLoader2.loadImage(context, image, "http://www.shop.example/statics/uploads/"
                    + commodities.get(position).getThumb(), R.drawable.base_picture);
        title.setText(Html.fromHtml(commodities.get(position).getTitle()));
        issue.setText(commodities.get(position).getQishu());
        need.setText(commodities.get(position).getZongrenshu());

        return convertView;
    }
}
