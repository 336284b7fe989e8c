package com.selvadex.tenghui.onepay.usercenter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.TimedRefreshFragment;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.usercenter.adapter.RechargeConsumptionAdapter;
import com.selvadex.tenghui.onepay.usercenter.bean.RechargeConsumptionRecordDetails;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a paged list of account records for one uid and optional type, switching between recharge
 * and consumption with two tabs. Each load, refresh, reload or tab switch sends a POST to
 * api/personaldatum/accountdetail with page, uid, type and statu, and the reply comes back to
 * onSuccess or onFailure on this fragment. onSuccess parses the JSON array into fetchedList,
 * refreshList appends it to recordList, and the adapter is told to redraw. The page counter,
 * recordList and the load-more switch are shared state: every path that starts again from page 0
 * clears recordList first, so new rows are only ever appended.
 */
public class RechargeConsumptionFragment extends TimedRefreshFragment
    implements View.OnClickListener, ResponseCallback, XListView.IXListViewListener {

  private XListView listView;
  private LinearLayout headerLayout;
  private TextView totalMoneyLabel;
  private TextView totalMoneyValue;
  private TextView recordTab;
  private TextView consumptionTab;
  private TextView recordSign;
  private TextView consumptionSign;
  private String totalMoney;
  /**
   * This is the list given to the adapter in onCreateView and setData, and the code never
   * reassigns it; it is only cleared in place with removeAll or appended to with addAll.
   */
  private List<RechargeConsumptionRecordDetails> recordList = new ArrayList<>();
  /**
   * Holds only the latest page parsed in onSuccess; refreshList copies it into recordList and then
   * empties it.
   */
  private List<RechargeConsumptionRecordDetails> fetchedList;
  private RechargeConsumptionAdapter adapter;

  /**
   * Zero-based page index: onLoadMore raises it, onFailure lowers it again, and reload, onRefresh
   * and the tab clicks set it back to 0.
   */
  private int page = 0;
  private String uid;
  private String type;
  /**
   * isConsumption and isRecharge always hold opposite values, because both tab handlers set them
   * as a pair.
   */
  private boolean isConsumption = false;
  private boolean isRecharge = true;

  private void initViews(View view) {
    LinearLayout rechargeTab = (LinearLayout) view.findViewById(R.id.ll_recharge_record);
    recordTab = (TextView) view.findViewById(R.id.tv_recharge_record);
    recordSign = (TextView) view.findViewById(R.id.tv_sign_1);
    rechargeTab.setOnClickListener(this);
    LinearLayout consumptionTabLayout =
        (LinearLayout) view.findViewById(R.id.ll_consumption_record);
    consumptionTab = (TextView) view.findViewById(R.id.tv_consumption_record);
    consumptionSign = (TextView) view.findViewById(R.id.tv_sign_2);
    consumptionTabLayout.setOnClickListener(this);
    listView = (XListView) view.findViewById(R.id.xls_recharge_consumption_list_fragment);

    View header =
        LayoutInflater.from(getActivity()).inflate(R.layout.recharge_consumption_record_header, null);
    headerLayout = (LinearLayout) header.findViewById(R.id.ll_total_money_text);
    totalMoneyLabel = (TextView) header.findViewById(R.id.tv_total_money_text);
    totalMoneyValue = (TextView) header.findViewById(R.id.tv_total_money);
    // The header holding the total is added as a list row, above the records.
    listView.addHeaderView(header);
    listView.setPullRefreshEnable(true);
    // Load-more stays off until onSuccess receives a full first page.
    listView.setPullLoadEnable(false);
    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    listView.setCallback(this);
    listView.setIsAutoLoadMore(false);
  }

  private void requestRecords() {
    Map<String, String> params = new HashMap<>();
    params.put("uid", uid);
    params.put("page", page + "");
    // With a null type, the type parameter is left out of the request entirely.
    if (type != null) {
      params.put("type", type);
    }
    Log.i("type", type + "");
    // The statu parameter selects the tab: 1 for recharge records, 2 for consumption records.
    if (!isConsumption) {
      params.put("statu", "1");
    } else {
      params.put("statu", "2");
    }
    CommonRequest.send(
        getActivity(),
        "api/personaldatum/accountdetail",
        params,
        this,
        "accountdetail",
        "POST",
        true,
        true);
  }

  private void updateTotalText() {
    if (!isConsumption) {
      totalMoneyLabel.setText("总充值金额");
    } else {
      totalMoneyLabel.setText("总消费金额");
    }
    totalMoneyValue.setText(totalMoney);
  }

  private void refreshList() {
    // Appending lets each load-more page add below the earlier pages; the start-over paths clear
    // recordList before they request page 0.
    recordList.addAll(fetchedList);
    Log.i("totails", recordList.size() + "");
    if (fetchedList != null) {
      // Emptying after addAll is fine, because addAll has already copied the element references
      // into recordList.
      fetchedList.removeAll(fetchedList);
    }
    if (adapter != null) {
      adapter.setData(recordList);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onSuccess(HttpRequest request, CommonResponse response) {
    listView.stopLoadMore(true);
    listView.stopRefresh(true);
    String statu = response.getStatu();
    // Status "0" carries records and "3" means there are none; any other status only stops the
    // refresh and load-more indicators.
    if ("0".equals(statu)) {
      fetchedList = new ArrayList<>();
      JSONArray data = (JSONArray) response.getData();
      // An empty or missing data array changes neither the list nor the load-more state.
      if (data != null && data.size() > 0) {
        for (int i = 0, size = data.size(); i < size; i++) {
          RechargeConsumptionRecordDetails detail =
              JSONObject.parseObject(data.get(i).toString(), RechargeConsumptionRecordDetails.class);
          fetchedList.add(detail);
        }
        listView.setPullLoadEnable(true);
        // a short page means there is nothing more to load
        if (page == 0) {
          // The first page counts as full at 20 rows and later pages at 10; for example, a second
          // page of 10 rows keeps load-more on, while 9 rows turn it off.
          if (fetchedList.size() < 20) {
            listView.setPullLoadEnable(false);
          }
        } else {
          if (fetchedList.size() < 10) {
            listView.setPullLoadEnable(false);
          }
        }
        if (totalMoneyValue != null && totalMoneyLabel != null) {
          // The total shown comes from the first record of the page just received, so each loaded
          // page overwrites it.
          totalMoney = fetchedList.get(0).getZong();
          updateTotalText();
        }
        refreshList();
      }
    } else if ("3".equals(statu)) {
      // Load-more is switched off for any request that returns no records, whether it was the
      // first page or a later one.
      listView.setPullLoadEnable(false);
      // A later page past the end keeps the total of the pages still listed.
      if (page == 0) {
        totalMoney = "";
        updateTotalText();
      }
      CommonToast.makeToast(getActivity(), "没有记录了", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onFailure(HttpRequest request, String errorCode, String msg) {
    listView.stopLoadMore(true);
    listView.stopRefresh(true);
    // A failed load-more asks for the same page again next time.
    if (page > 0) {
      page--;
    }
    CommonToast.makeToast(getActivity(), "页面刷新失败", Toast.LENGTH_SHORT).show();
  }

  /**
   * Entry point for a new type filter or uid; it resets paging and clears the old rows before
   * sending the request.
   */
  public void reload(String type, String uid) {
    this.type = type;
    this.uid = uid;
    page = 0;
    if (recordList != null && recordList.size() != 0) {
      recordList.removeAll(recordList);
      adapter.notifyDataSetChanged();
    }
    requestRecords();
  }

  @Override
  public void onRefresh() {
    page = 0;
    if (recordList != null) {
      recordList.removeAll(recordList);
      adapter.notifyDataSetChanged();
    }
    requestRecords();
  }

  @Override
  public void onLoadMore() {
    page++;
    requestRecords();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ll_recharge_record:
        // page is set to 0 even when this tab is already showing; in that case nothing is
        // reloaded.
        page = 0;
        if (isConsumption) {
          if (recordList != null) {
            recordList.removeAll(recordList);
            adapter.notifyDataSetChanged();
          }
          // Scrolls back to the top so the new tab's rows start in view.
          listView.setSelection(0);
          recordTab.setTextColor(getResources().getColor(R.color.red));
          consumptionTab.setTextColor(getResources().getColor(R.color.black));
          recordSign.setVisibility(View.VISIBLE);
          consumptionSign.setVisibility(View.GONE);
          isConsumption = false;
          isRecharge = true;

          requestRecords();
        }
        break;
      case R.id.ll_consumption_record:
        page = 0;
        if (isRecharge) {
          if (recordList != null) {
            recordList.removeAll(recordList);
            adapter.notifyDataSetChanged();
          }
          listView.setSelection(0);
          recordTab.setTextColor(getResources().getColor(R.color.black));
          consumptionTab.setTextColor(getResources().getColor(R.color.red));
          recordSign.setVisibility(View.GONE);
          consumptionSign.setVisibility(View.VISIBLE);
          isConsumption = true;
          isRecharge = false;

          requestRecords();
        }
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_recharge_consumption, container, false);
    initViews(view);
    adapter = new RechargeConsumptionAdapter(getActivity(), recordList);
    listView.setAdapter(adapter);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Writes the last known total back into the header when the view is created again; before any
    // load, totalMoney is null.
    if (totalMoneyValue != null) {
      totalMoneyValue.setText(totalMoney);
    }
  }
}
