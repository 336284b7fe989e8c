/*
 * Lists the latest-announced products with pull-to-refresh and paged loading. loadProducts posts
 * the current page with tag Newest, and onSuccess empties the shared commodities list on page 0,
 * appends what parseCommodities returns and redraws; parseCommodities also decides whether
 * load-more stays on. page, commodities and listView are package-visible, so AutoRefreshRunnable,
 * LoadProductsRunnable and the click listener act on this same state. Once the view is first
 * created, the list reloads itself every 20 seconds.
 */
package com.selvadex.tenghui.onepay.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.adapter.PublishedCommodityAdapter;
import com.selvadex.tenghui.onepay.base.TimedRefreshFragment;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:最新揭晓Fragment
 */
public class NewProductsFragment extends TimedRefreshFragment
                                                             implements ResponseCallback, XListView.IXListViewListener {
  private Button titleRightButton;
  private PublishedCommodityAdapter adapter;
  private List<CommodityDetailsInfo> parsedList;
  private CommodityDetailsInfo selectedCommodity;
  MainActivity activity;
      
  /**
   * Zero-based page sent to the server; onLoadMore stops advancing it at 7, so at most eight pages
   * load.
   */
  int page=0;
  List<CommodityDetailsInfo> commodities=new ArrayList<CommodityDetailsInfo>();
  
  /**
   * Cleared when the first refresh is scheduled, so a recreated view does not start a second
   * 20-second chain.
   */
  private  boolean autoRefresh = true;//自动刷新
  private Handler handler = new Handler();
  XListView listView;
  
  private void scheduleAutoRefresh(final Handler handler){
      autoRefresh = false;
  	handler.postDelayed(new AutoRefreshRunnable(this, handler), 20*1000);
}
  
  @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	  View view = inflater.inflate(R.layout.fragment_new_products, null);
	  activity=(MainActivity)getActivity();
	 bindViews(view);
	 bindItemClick();

	 if (autoRefresh){
		 scheduleAutoRefresh(handler);
	 }
	 return view;
}
  /**绑定控件*/
  private void bindViews(View v) {
    TextView titleText = (TextView) v.findViewById(R.id.tv_title_text);
    titleText.setText("最新揭晓");
    titleText.setVisibility(View.VISIBLE);
   
    titleRightButton = (Button) v.findViewById(R.id.btn_title_right_button);
    Drawable drawable =getResources().getDrawable(R.drawable.go_to_all);
    titleRightButton.setText("全部");
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    titleRightButton.setCompoundDrawables(null, null, drawable, null);
    titleRightButton.setCompoundDrawablePadding(10);
    titleRightButton.setVisibility(View.GONE);
    
    listView=(XListView)v.findViewById(R.id.new_products);
    listView.setPullRefreshEnable(true);
    listView.setPullLoadEnable(false);
    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
     listView.setCallback(this);
    // 此方法启用或禁用自动加载更多
    listView.setIsAutoLoadMore(false);
    adapter = new PublishedCommodityAdapter(commodities, activity);
    listView.setAdapter(adapter);
  }
  
  private void bindItemClick(){
    listView.setOnItemClickListener(new NewProductItemClickListener(this));
  }

	/**刷新前请求商品最新信息*/
	private void requestLotteryUpdate() {
		 Map<String,Object> params=new HashMap<String,Object>();
		 params.put("gid", selectedCommodity.getId());
		 params.put("code", "yiyuanyigou");
		 CommonRequest.send(this.activity, "api/exhibition/lotteryupdate", params, this, "lotteryupdate", "POST", false, true);
	}
	
  /**
   * Builds a new list with one CommodityDetailsInfo per JSON object in the data array; the list
   * stays empty when statu is not "0" or the array is null. It also sets load-more: a full first
   * page of 20 enables it, a shorter first page disables it, and a later page under 10 disables it
   * and shows a no-more toast.
   */
  public List<CommodityDetailsInfo> parseCommodities(CommonResponse response) {
	  String statu=response.getStatu();
	  parsedList=new  ArrayList<CommodityDetailsInfo>();
	  if("0".equals(statu)){
	  JSONArray array=(JSONArray)response.getData();
	  if (parsedList.size()!=0){
		  parsedList.removeAll(parsedList);
	  }
	  if(array!=null){
	  for(int i=0;i<array.size();i++){
		  JSONObject obj=(JSONObject)array.get(i);
		  CommodityDetailsInfo info=JSONArray.parseObject(obj.toString(), CommodityDetailsInfo.class);
		  parsedList.add(info);
	  	}
	  // Example: page 0 with 13 items turns load-more off, page 0 with 20 turns it on, page 3 with
	  // 7 turns it off and shows the toast, and page 3 with 12 changes nothing.
	  if(page==0&&parsedList.size()<20){
		  if(listView!=null){
			 listView.setPullLoadEnable(false);
		  }
	  }else if(page==0&&parsedList.size()==20){
		  if(listView!=null){
			  listView.setPullLoadEnable(true);
		  }
	  }else if(parsedList.size()<10){
		  if(listView!=null){
			 listView.setPullLoadEnable(false);
			 CommonToast.makeToast(activity, "没有更多商品了", Toast.LENGTH_SHORT).show();
		  }
	  }
	  }
	  }
	return parsedList;
  }
  
@Override
public void onSuccess(HttpRequest request, CommonResponse response) {
	// The spinners stop for every tag, before the response is checked for null.
	if(listView!=null){
		listView.stopRefresh(true);
		listView.stopLoadMore(true);
	}
	if(response!=null){
	String statu=response.getStatu();
	   switch(request.getTag().toString()){
	   case "Newest":
		   // Page 0 drops the old items first so a refresh replaces the list; later pages append.
		   if(page==0){
			   commodities.removeAll(commodities);
		   }
		   commodities.addAll(parseCommodities(response));
		   refreshAdapter();
	     break;
	   case "lotteryupdate":
		   // Statu "0" or "4" reloads the current page one second later; other codes do nothing.
		   if("0".equals(statu)||"4".equals(statu)){
			   handler.postDelayed(new LoadProductsRunnable(this), 1000);
		   }
		 break;
	   default:
		 break;
	   }
	}
}
  
@Override
public void onFailure(HttpRequest request, String code, String message) {
	   listView.stopRefresh(true);
	   listView.stopLoadMore(true);
}
  
  /**
   * Resets paging to 0 before the update request, so the reload that follows a successful update
   * replaces the list instead of appending to it.
   */
  public void selectCommodity(CommodityDetailsInfo info){
	this.selectedCommodity=info;
	page=0;
	requestLotteryUpdate();
  }
  
  
  public void loadProducts(boolean silentMode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page",""+page);
		CommonRequest.send(activity, "api/exhibition/Announced",
				params, this, "Newest",
				"POST", silentMode, false);
	}
  
  public void refreshAdapter() {
		if (adapter != null) {
			adapter.setCommodities(commodities);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new PublishedCommodityAdapter(commodities, activity);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onRefresh() {
		listView.setPullLoadEnable(false);
	    page=0;
		if (commodities!=null){
			commodities.removeAll(commodities);
		}
		refreshAdapter();
		loadProducts(true);
	}

	@Override
	public void onLoadMore() {
		// Example: called at page 6 this loads page 7; the next call sees 7 and only turns
		// load-more off.
		if (page==7){
			listView.setPullLoadEnable(false);
		}else {
			page++;
			loadProducts(true);
		}
	}

	/**恢复page状态*/
	public void reset() {
		// Unlike onRefresh, this requests nothing and does not hand the list to the adapter again
		// before notifying.
		page=0;
		if (commodities!=null){
			commodities.removeAll(commodities);
		}
		if (adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
}
