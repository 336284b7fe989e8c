/*
 * Counts down to a lottery draw, writing the remaining time into a TextView on every tick. When
 * time runs out it enables the view, shows a computing message and passes the view and its
 * commodity details to the listener.
 */
package com.selvadex.tenghui.onepay.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.listener.CommodityViewBinder;

public class LotteryCountDownTimer extends CountDownTimer {
    public long totalMillis;
    public TextView textView;
    private CommodityViewBinder listener;
    private CommodityDetailsInfo details;

    public LotteryCountDownTimer(long millisInFuture, long countDownInterval, TextView view, CommodityDetailsInfo info) {
        super(millisInFuture, countDownInterval);

        this.textView = view;
        this.totalMillis = millisInFuture;
        this.details = info;
    }

    public void setListener(CommodityViewBinder listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText("开奖计算中...");
        // setListener must be called before the countdown ends, since the listener is used here
        // without a null check.
        listener.onCountDownFinished(textView, details);
    }

    @Override
    public void onTick(long millisUntilFinished) {

        long second = millisUntilFinished / 1000;
        long hour = second / 3600;
        long min = (second - hour * 3600) / 60;
        second = millisUntilFinished / 1000 - hour * 3600 - min * 60;
        // ms counts the hundredths left in the current second; for 125430 ms: second 125, hour 0,
        // min 2, second 5, ms 12543 - 12000 - 500 = 43, shown as "02:05:43". It is printed without
        // padding, so 7 shows as a single digit.
        long ms = millisUntilFinished / 10 - hour * 3600 * 100 - min * 60 * 100 - second * 100;
        String hourText = "";
        String minuteText = "";
        String secondText = "";

        if (hour < 10) {
            hourText = "0" + String.valueOf(hour);
        } else {
            hourText = String.valueOf(hour);
        }
        if (min < 10) {
            minuteText = "0" + String.valueOf(min);
        } else {
            minuteText = String.valueOf(min);
        }
        if (second < 10) {
            secondText = "0" + String.valueOf(second);
        } else {
            secondText = String.valueOf(second);
        }
        textView.setText(minuteText + ":" + secondText + ":" + ms);
    }
}
