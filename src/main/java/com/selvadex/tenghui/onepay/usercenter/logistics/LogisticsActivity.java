/*
 * Shows the shipping details for one commodity that arrives as the "bean" intent extra. initViews
 * reads that extra, fills the product image, carrier and tracking number, and attaches an adapter
 * to a list that starts empty. initData then posts the commodity's carrier and code to the
 * logistics endpoint. onSuccess sets the signed or unsigned label from the response's ischeck
 * value and hands the parsed tracking entries to LogisticsStatusAdapter.
 */
package com.selvadex.tenghui.onepay.usercenter.logistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogisticsActivity extends BaseActivity implements
		View.OnClickListener, ResponseCallback {

	private TextView statusText;
	private ListView statusListView;
	private List<LogisticsBean> logisticsList;
	private LogisticsStatusAdapter adapter;
	private ImageView backButton;
	private CommodityDetailsInfo commodity;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_logistics;
	}

	private void showCommodityInfo() {
		ImageView productImage = (ImageView) viewById(R.id.iv_logistics_product);
		// The thumb path is appended to a fixed upload URL, and base_picture is the placeholder
		// image.
		ImageLoader2.loadImage(productImage, "http://img.example/statics/uploads/"
				+ commodity.getThumb(), R.drawable.base_picture);
		// This label is saved in a field because onSuccess writes the signed or unsigned state
		// into it later.
		statusText = (TextView) viewById(R.id.tv_logistics_status_1);
		TextView companyText = (TextView) viewById(R.id.tv_logistics_company);
		// A null or empty company shows the "none" fallback text instead of a blank label. The
		// tracking number below follows the same rule.
		if (commodity.getCompany() != null
				&& !"".equals(commodity.getCompany())) {
			companyText.setText("承运公司：" + commodity.getCompany());
		} else {
			companyText.setText("承运公司：暂无");
		}
		TextView orderNumber = (TextView) viewById(R.id.tv_logistics_order);
		if (commodity.getCompany_code() != null
				&& !"".equals(commodity.getCompany_code())) {
			orderNumber.setText("运输单号：" + commodity.getCompany_code());
		} else {
			orderNumber.setText("运输单号：暂无");
		}

	}

	/**
	 * 物流详情--接口请求
	 */
	private void requestLogistics() {
		Map<String, String> params = new HashMap<String, String>();
		// The values are put into the map as they are, so a null company or code is sent as a null
		// parameter value.
		params.put("company_code", commodity.getCompany_code());
		params.put("company", commodity.getCompany());
		CommonRequest.send(this, "api/exhibition/logistics", params, this, "logistics",
				"POST", true, false);
	}

	@Override
	protected void initViews() {
		// Must be read before showCommodityInfo, which uses the commodity's thumb, company and
		// company code.
		commodity= (CommodityDetailsInfo) getIntent().getSerializableExtra("bean");
		setupTitleBar();
		showCommodityInfo();

		statusListView = (ListView) viewById(R.id.lv_logistics_status);
		logisticsList = new ArrayList<LogisticsBean>();
		adapter = new LogisticsStatusAdapter(LogisticsActivity.this,
				logisticsList);
		statusListView.setAdapter(adapter);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		requestLogistics();
	}

	@Override
	protected void initListeners() {
		// backButton is only assigned in setupTitleBar, which runs from initViews, so initViews
		// has to run before this method.
		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back_button:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(HttpRequest httpRequest, CommonResponse response) {
		String ischeck = response.getIscheck();//是否签收
		Log.i("LogisticsActivity", "ischeck:"+ischeck);
		// An ischeck of "1" shows the signed text and any other non-empty value shows the unsigned
		// text. A null or empty value leaves the label as it was.
		if(!TextUtils.isEmpty(ischeck)){
			if(ischeck.equals("1")){
				statusText.setText("已签收");
			}else{
				statusText.setText("未签收");
			}
		}
		// data has to be a JSONArray or null. A null array skips parsing and keeps the entries
		// already shown.
		JSONArray data=(JSONArray) response.getData();
		List<LogisticsBean> beanList=new ArrayList<LogisticsBean>();
		if(data!=null){
			try {
				for (int i = 0; i < data.size(); i++) {
					// Each element is turned back into a string and parsed into a LogisticsBean,
					// so the bean's property names have to match the JSON keys.
					LogisticsBean	bean = JSONArray.parseObject(((JSONObject) data.get(i)).toString(), LogisticsBean.class);
					beanList.add(bean);
				}
				// The adapter only gets the list after every element has parsed. If any element
				// throws, none of the new entries are shown and the previous list stays.
				adapter.setItems(beanList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onFailure(HttpRequest httpRequest, String errorCode,
			String errorMessage) {
		// Every failure shows the same generic server error toast, whatever the error code.
		CommonToast.makeToast(LogisticsActivity.this, "服务器异常请稍后再试",
				Toast.LENGTH_SHORT).show();
	}

	private void setupTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.tv_title_text);
		titleText.setText("物流详情");
		titleText.setVisibility(View.VISIBLE);

		backButton = (ImageView) findViewById(R.id.iv_title_back_button);
		backButton.setImageResource(R.drawable.back_img);
		backButton.setVisibility(View.VISIBLE);
	}
	
	
}
