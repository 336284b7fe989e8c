/*
 * Commodity details screen: it reads the commodity passed as the commodityDetails extra, hosts a
 * CommodityDetailsFragment for it, and shows either the buy buttons or the announced-result
 * button. initData must read the intent before showing the fragment, because the fragment is
 * handed that commodity. updateCommodity copies newer fields into the same commodity object and
 * then switches the buttons, so later add-to-cart and buy actions send the updated data.
 */
package com.selvadex.tenghui.onepay.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.bean.CommoditySecondDetailsInfo;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener{
  private LinearLayout ongoingLayout;
  private LinearLayout announcedLayout;
  private CommodityDetailsFragment fragment;
  private Intent intent;
  private List<CommodityDetailsInfo> commodityList=new ArrayList<CommodityDetailsInfo>();
  private CommodityDetailsInfo commodity;
  
  /**显示商品详情Fragment*/
  private void showDetailsFragment() {
    FragmentManager manager=getSupportFragmentManager();
    FragmentTransaction transaction=manager.beginTransaction();
    // A recreated activity gets back the fragment its manager restored.
    fragment=(CommodityDetailsFragment)manager.findFragmentByTag(CommodityDetailsFragment.class.getSimpleName());
    if(fragment==null){
    	fragment=new CommodityDetailsFragment();
    	String name=fragment.getClass().getSimpleName();
    	transaction.add(R.id.container, fragment,name);
    }
    // Runs for both new and restored fragments, so either one gets the commodity from the current
    // intent.
    fragment.setCommodity(commodity);
    transaction.show(fragment);
    // commitAllowingStateLoss lets the commit go through even after the activity's state has been
    // saved, at the cost of that change being lost on restore.
    transaction.commitAllowingStateLoss();
  }
  
  private void readIntent(){
	  intent=getIntent();
	  if(intent!=null){
		  commodity=(CommodityDetailsInfo)intent.getSerializableExtra("commodityDetails");
	  }
  }
  
  private void updateButtons(){
	 // A commodity counts as announced when q_showtime is "Y", q_user is set, or shenyurenshu is
	 // "0"; for example, q_showtime "N" with no q_user and shenyurenshu "0" still shows the
	 // announced layout. commodity must be non-null here.
	 boolean announced= "Y".equals(commodity.getQ_showtime())||commodity.getQ_user()!=null||"0".equals(commodity.getShenyurenshu());
	 if(announced){
		 ongoingLayout.setVisibility(View.GONE);
		 announcedLayout.setVisibility(View.VISIBLE);
	 }else{
		 ongoingLayout.setVisibility(View.VISIBLE);
		 announcedLayout.setVisibility(View.GONE);
	 }
  }
  
  @Override
  protected void initViews() {
	TextView  titleText = (TextView)findViewById(R.id.tv_title_text);
    titleText.setText("商品详情");
    titleText.setVisibility(View.VISIBLE);
    ImageView backButton = (ImageView)findViewById(R.id.iv_title_back_button);
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(this);
    ongoingLayout=(LinearLayout)findViewById(R.id.ll_ongoing);
    TextView addShoppingCart=(TextView)findViewById(R.id.tv_add_shopping_cart);
    addShoppingCart.setOnClickListener(this);
    View nowBuy=findViewById(R.id.tv_now_buy);
    nowBuy.setOnClickListener(this);
    announcedLayout=(LinearLayout)findViewById(R.id.ll_announced_already);
    View goLook=findViewById(R.id.tv_go_look);
    goLook.setOnClickListener(this);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
	readIntent();
	showDetailsFragment();
  }

  public void updateCommodity(CommoditySecondDetailsInfo info) {
	  // Writes into the existing commodity object, so the extras later sent by the cart and buy
	  // buttons carry these values.
	  this.commodity.setYunjiage(info.getYunjiage());
	  this.commodity.setShenyurenshu(info.getShenyurenshu());
	  this.commodity.setThumb(info.getThumb());
	  this.commodity.setTitle(info.getTitle());
	  this.commodity.setQ_showtime(info.getQ_showtime());
	  this.commodity.setId(info.getId());
	  this.commodity.setQ_user(info.getQ_user());
	  this.commodity.setShenyurenshu(info.getShenyurenshu());
	  this.commodity.setQishu(info.getQishu());
	  updateButtons();
  }
  
  @Override
  protected void initListeners() {
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_commodity_details;
  }

  @Override
  public void onClick(View v) {
	Intent intent=new Intent();
    switch (v.getId()) {
      case R.id.iv_title_back_button:
        finish();
        break;
      case R.id.tv_add_shopping_cart:
    	  // The cart is updated by broadcast: any receiver registered for add_shopping_cart_action
    	  // gets the commodity and the addShoppingCart flag.
    	  intent.setAction("add_shopping_cart_action");
    	  intent.putExtra("commodityDetails", commodity);
    	  intent.putExtra("addShoppingCart",true);
    	  sendBroadcast(intent);
    	  CommonToast.makeToast(this, "加入购物车",Toast.LENGTH_SHORT).show();
        break;
      case R.id.tv_now_buy:
    	  // Buying now returns to MainActivity with the commodity and a nowBuy flag, then closes
    	  // this screen.
    	  intent.setClass(this,MainActivity.class);
    	  intent.putExtra("commodityDetails", commodity);
    	  intent.putExtra("nowBuy", true);
    	  startActivity(intent);
    	  finish();
        break;
      case R.id.tv_go_look:
    	  // The fragment is null only before showDetailsFragment has run.
    	  if(fragment!=null){
      	  fragment.loadNextPeriod();
    	  }
        break;
    }
  }
}
