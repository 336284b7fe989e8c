/*
 * Screen that fetches and shows how a commodity's lottery result was calculated. initData reads
 * the commodity id from the commodityDetails extra and posts it with tag Calculation. onSuccess
 * parses the data array into LotteryCalculationInfo items, and only when at least one arrives does
 * showLotteryInfo fill the participant list and the summary texts from the first item. A failed
 * request shows a refresh-failed toast. Clicks on the details row and touches on the participant
 * list go to separate listener objects that are given this activity.
 */
package com.selvadex.tenghui.onepay.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.adapter.CalculationDetailsAdapter;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.CommoditySecondDetailsInfo;
import com.selvadex.tenghui.onepay.bean.LotteryCalculationInfo;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalculationDetailsActivity extends BaseActivity implements View.OnClickListener,ResponseCallback {
    private TextView totalValueText;
    /**
     * Package-visible, along with statusIcon, opened and scrollView, which lets same-package
     * classes, such as the two listeners given this activity, reach them.
     */
    TextView statusText;
    ImageView statusIcon;
    private RelativeLayout detailsLayout;
    private ListView participateList;
    private TextView periodsText;
    private TextView openLotteryText;
    private TextView luckyNumberText;
    LinearLayout openOrCollectedLayout;
    boolean  opened;
    ScrollView scrollView;
    private Intent intent;
    private String commodityId;
    private CalculationDetailsAdapter adapter;

    /**
     * Reuses the adapter when one exists; otherwise it creates one and attaches it. The summary
     * reads only the first entry, so the list must be non-empty, which onSuccess checks. The
     * toggle text and icon are reset to the expand label each time.
     */
    private void showLotteryInfo(List<LotteryCalculationInfo> calculations) {
        if(adapter==null) {
            adapter = new CalculationDetailsAdapter(CalculationDetailsActivity.this, calculations);
            participateList.setAdapter(adapter);
        }
        else {
            adapter.setCalculations(calculations);
            adapter.notifyDataSetChanged();
        }
        totalValueText.setText("="+calculations.get(0).getQ_counttime());
        statusText.setText("展开");
        statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.spreads));
        // Example: shicai 12345 and qishu 8 display as =12345(第8期).
        periodsText.setText("=" + calculations.get(0).getShicai() + "(第" + calculations.get(0).getQishu() + "期)");
        luckyNumberText.setText(calculations.get(0).getQ_user_code());
    }
    /**请求计算详情*/
    private void requestCalculation() {
	  Map<String, Object> params = new HashMap<String, Object>();
	  params.put("id", this.commodityId);
     CommonRequest.send(this, "api/exhibition/Calculation", params, this,
			"Calculation", "POST", true, true);
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("计算详情");
        titleText.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findViewById(R.id.iv_title_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        totalValueText = (TextView) findViewById(R.id.tv_total_numerical_value);
        statusText = (TextView) findViewById(R.id.tv_status_text);
        statusIcon = (ImageView) findViewById(R.id.iv_status_icon);
        detailsLayout = (RelativeLayout) findViewById(R.id.rl_details);
        participateList = (ListView) findViewById(R.id.lv_participate_info);
        periodsText = (TextView) findViewById(R.id.tv_periods);
        openLotteryText = (TextView) findViewById(R.id.tv_open_lottery);
        openLotteryText.setOnClickListener(this);
        luckyNumberText = (TextView) findViewById(R.id.tv_lucky_number);
        openOrCollectedLayout = (LinearLayout) findViewById(R.id.ll_open_or_collected);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
       // The id comes from a CommoditySecondDetailsInfo extra and is read before the request, so
       // it is sent as the id parameter.
       intent = getIntent();
        if (intent!=null){
        	CommoditySecondDetailsInfo details =  (CommoditySecondDetailsInfo) intent.getSerializableExtra("commodityDetails");
            this.commodityId=details.getId();
        }
        requestCalculation();
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
      Log.i(simpleName, response.toString());
      // Only statu "0" is handled; other statuses leave the screen as it was, and a null data
      // array yields an empty list that is not shown.
      if("0".equals(response.getStatu())){
    	  List<LotteryCalculationInfo> calculations=new ArrayList<LotteryCalculationInfo>();
    	  JSONArray array=(JSONArray)response.getData();
    	  if(array!=null){
    	  for(int i=0;i<array.size();i++){
    		  JSONObject obj=(JSONObject)array.get(i);
    		  LotteryCalculationInfo info=JSONArray.parseObject(obj.toString(), LotteryCalculationInfo.class);
    		  calculations.add(info);
    	  }
    	  }
    	  if(calculations.size()>0){
    	  showLotteryInfo(calculations);
    	  }
      }
	}

	@Override
	public void onFailure(HttpRequest request, String code, String message) {
	   CommonToast.makeToast(this, "页面刷新失败!", Toast.LENGTH_SHORT).show();
	}

	@Override
    protected void initListeners() {
        detailsLayout.setOnClickListener(new ExpandToggleListener(this));
        participateList.setOnTouchListener(new TouchInterceptListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calculation_details;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_back_button:
                finish();
                break;
            case R.id.tv_open_lottery:
                // Opens WebViewActivity with no extras.
                startActivity(new Intent(this,WebViewActivity.class));
                break;
        }
    }
}
