/*
 * Shows five time-range options for account records and reports the chosen one to the host
 * AccountDetailsActivity. A tap on an option turns it red, sets the other four to the normal text
 * color, and calls showFilter with the option's label and a code from 1 to 5. The fragment keeps
 * no selection of its own: which option looks selected is held only in the text colors.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.TimedRefreshFragment;

public class ScreenConsumptionTimeFragment extends TimedRefreshFragment
    implements View.OnClickListener {

  private TextView allTimeView;
  private TextView todayView;
  private TextView thisWeekView;
  private TextView thisMonthView;
  private TextView nearThreeMonthView;

  /**
   * Host activity cast in onCreateView; the fragment works only inside AccountDetailsActivity, and
   * any other host makes the cast throw ClassCastException.
   */
  private AccountDetailsActivity activity;

  /**
   * Binds the five option views and routes their clicks to this fragment's onClick.
   */
  private void initViews(View view) {
    allTimeView = (TextView) view.findViewById(R.id.tv_all_screen_consumption_time);
    todayView = (TextView) view.findViewById(R.id.tv_today_screen_consumption_time);
    thisWeekView = (TextView) view.findViewById(R.id.tv_this_week_screen_consumption_time);
    thisMonthView = (TextView) view.findViewById(R.id.tv_this_month_screen_consumption_time);
    nearThreeMonthView =
        (TextView) view.findViewById(R.id.tv_near_three_month_screen_consumption_time);
    allTimeView.setOnClickListener(this);
    todayView.setOnClickListener(this);
    thisWeekView.setOnClickListener(this);
    thisMonthView.setOnClickListener(this);
    nearThreeMonthView.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Each case repaints all five views, so exactly one option is red after any tap, whatever was
    // selected before.
    switch (view.getId()) {
      case R.id.tv_all_screen_consumption_time:
        allTimeView.setTextColor(getResources().getColor(R.color.red));
        todayView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        thisWeekView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        thisMonthView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        nearThreeMonthView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        // The "all" option sends code 5, while the narrower ranges use 1 to 4.
        activity.showFilter("全部", "5");
        break;
      case R.id.tv_today_screen_consumption_time:
        allTimeView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        todayView.setTextColor(getResources().getColor(R.color.red));
        thisWeekView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        thisMonthView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        nearThreeMonthView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        // Today is code 1.
        activity.showFilter("今天", "1");
        break;
      case R.id.tv_this_week_screen_consumption_time:
        allTimeView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        todayView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        thisWeekView.setTextColor(getResources().getColor(R.color.red));
        thisMonthView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        nearThreeMonthView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        // This week is code 2.
        activity.showFilter("本周", "2");
        break;
      case R.id.tv_this_month_screen_consumption_time:
        allTimeView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        todayView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        thisWeekView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        thisMonthView.setTextColor(getResources().getColor(R.color.red));
        nearThreeMonthView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        // This month is code 3.
        activity.showFilter("本月", "3");
        break;
      case R.id.tv_near_three_month_screen_consumption_time:
        allTimeView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        todayView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        thisWeekView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        thisMonthView.setTextColor(getResources().getColor(R.color.commodity_info_text_color));
        nearThreeMonthView.setTextColor(getResources().getColor(R.color.red));
        // The last three months is code 4.
        activity.showFilter("最近三个月", "4");
        break;
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_screen_consumption_time, container, false);
    initViews(view);
    // The host is stored after initViews; this is safe because clicks can only arrive once the
    // view has been returned and shown.
    activity = (AccountDetailsActivity) getActivity();
    return view;
  }
}
