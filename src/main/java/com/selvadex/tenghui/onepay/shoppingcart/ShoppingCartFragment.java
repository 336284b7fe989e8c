/*
 * Shows the shopping cart as a list with a bottom bar that switches between a buy bar and a delete
 * bar. The fragment owns the commodities list and its views, and the listener classes in this
 * package read and write those package-private fields directly, calling back into its helper
 * methods. onCreateView builds the views, binds the listeners, creates the adapter and then sets
 * the empty state and totals. A clean-cart receiver is registered on the main activity when the
 * view is created and is unregistered in onDestroy.
 */
package com.selvadex.tenghui.onepay.shoppingcart;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.TimedRefreshFragment;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.shoppingcart.adapter.CommodityAdapter;
import com.selvadex.tenghui.onepay.usercenter.login.LoginActivity;
import com.selvadex.tenghui.onepay.usercenter.login.LoginStateUtil;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class ShoppingCartFragment extends TimedRefreshFragment implements OnClickListener {

    /**
     * 购物车商品
     */
    ArrayList<CommodityDetailsInfo> commodities = new ArrayList<CommodityDetailsInfo>();

    private ListView listView;// 商品列表

    /**
     * Created in onCreateView. setCommodities and onActivityCreated check it for null to tell
     * whether the views exist yet.
     */
    CommodityAdapter cartAdapter;

    /**
     * After onCreateView it holds one bar at a time, because each swap removes all its views
     * first.
     */
    RelativeLayout settlementContainer;// 结算区域

    private RelativeLayout buyBar;// 结算栏

    RelativeLayout deleteBar;// 删除栏

    Button editButton;

    /**
     * Set by EditClickListener and cleared by exitEditMode and setCommodities.
     */
    boolean editMode = false;// 编辑模式

    /**
     * Written by CartItemChangeListener when an item's check changes, and read there to set the
     * select-all box.
     */
    boolean allChecked;

    private RelativeLayout hasProductLayout;// 购物车已有商品

    private RelativeLayout noProductLayout;// 购物车无商品

    CheckBox allCheckbox;// 全选/全不选

    private CommodityAdapter.QuantityListener checkListener;

    private Button deleteButton;// 删除按钮

    private Button buyButton;// 去结算按钮

    TextView deleteCountView;// 删除的商品数量

    private TextView buyCountView;// 去结算的商品数量

    TextView buyMoneyView;// 需要支付的总额

    int checkedCount;// 被选中的商品

    /**
     * The sum of each item's getTotalPrice over the whole list, ignoring check flags. For example,
     * totals of 12.5 and 7.5 give 20.0, shown as "20.0".
     */
    float totalPrice;// 商品总价


    /**
     * 主Activity
     */
    MainActivity mainActivity;

    private BroadcastReceiver cleanReceiver = new CartCleanReceiver(this);

    private String userId;//用户Id
    private String userName;//用户姓名
    private String userImage;//用户头像




    /**
     * Finds the title and cart views and inflates the two bottom bars. The bars are not attached
     * here.
     */
    private void initViews(View view) {

        TextView textView = (TextView) view.findViewById(R.id.tv_title_text);
        textView.setText("购物车");
        textView.setVisibility(View.VISIBLE);
        editButton = (Button) view.findViewById(R.id.btn_title_right_button);
        editButton.setVisibility(View.VISIBLE);
        editButton.setText("编辑");

        hasProductLayout = (RelativeLayout) view.findViewById(R.id.buy_car_have_product);
        noProductLayout = (RelativeLayout) view.findViewById(R.id.buy_car_no_product);
        settlementContainer = (RelativeLayout) view.findViewById(R.id.settlementLayout);
        listView = (ListView) view.findViewById(R.id.listView);

        // 底部需要购买的布局
        buyBar = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.go_buy, null);
        deleteBar = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.go_delete, null);

        allCheckbox = (CheckBox) deleteBar.findViewById(R.id.all_checkbox);
        allChecked = allCheckbox.isChecked();
        deleteButton = (Button) deleteBar.findViewById(R.id.delete_button);

        buyButton = (Button) buyBar.findViewById(R.id.buy_button);

        deleteCountView = (TextView) deleteBar.findViewById(R.id.delete_count);
        buyCountView = (TextView) buyBar.findViewById(R.id.buy_count);
        buyMoneyView = (TextView) buyBar.findViewById(R.id.buy_money);

        ((Button) view.findViewById(R.id.buy_now_bt)).setOnClickListener(this);
    }

    private void bindListeners() {
        // 底部结算按钮
        buyButton.setOnClickListener(new CheckoutClickListener(this));

        // 底部删除按钮
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        // 复选框选中事件
        checkListener = new CartItemChangeListener(this);

        // 进入编辑状态
        editButton.setOnClickListener(new EditClickListener(this));

        // 全选/全不选
        allCheckbox.setOnClickListener(new SelectAllClickListener(this));

        // 点击ListView中的Item
        listView.setOnItemClickListener(new CartItemClickListener(this));
    }

    /**
     * Resets totalPrice and adds each item's own total, so unchecked items count too. It both
     * stores and returns the sum, and an empty list gives 0.
     */
    final float calculateTotal() {
        totalPrice = 0;
        // 计算商品总价
        for (int i = 0; i < commodities.size(); i++) {
            totalPrice += commodities.get(i).getTotalPrice();
        }
        return totalPrice;
    }

    /**
     * When the cart is not empty this also calls exitEditMode, so every call leaves edit mode and
     * clears all check flags.
     */
    final void updateEmptyState() {
        // 根据判断是否有商品，来确定界面的显示数据
        if (commodities.isEmpty()) {
            // An empty cart hides the edit button and shows the empty layout, but leaves editMode
            // and the bottom bar as they were.
            editButton.setVisibility(View.GONE);
            hasProductLayout.setVisibility(View.GONE);
            noProductLayout.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            hasProductLayout.setVisibility(View.VISIBLE);
            noProductLayout.setVisibility(View.GONE);
            exitEditMode();
        }
    }

    /**
     * Walks the list from the end so that removing index i does not shift items still to be
     * visited. With indexes 0 and 1 checked out of three, 1 goes first, then 0.
     */
    final void deleteChecked() {

        for (int i = (this.commodities.size() - 1); i >= 0; i--) {
            if (commodities.get(i).isCheckFlag()) {
                commodities.get(i).setBuyCount(1);
                commodities.remove(i);
                // The badge is refreshed after each removal, so it is updated once per deleted
                // item.
                mainActivity.updateCartBadge(commodities);
            }
        }

        cartAdapter.notifyDataSetChanged();

        updateEmptyState();

    }

    /**
     * Listens on the main activity for the clean-cart action, which CartCleanReceiver handles.
     */
    private void registerCleanReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvadex.onepay.clean.shoppingcart");
        mainActivity.registerReceiver(cleanReceiver, filter);
    }

    /**
     * 跳转到登录
     */
    final void goToLogin() {

        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        // Request code 9999 is matched in onActivityResult together with result code 1111.
        startActivityForResult(intent, 9999);
    }

    private void loadUserInfo() {

        userId = SharedPreferencesUtil.getString(getActivity(), "uid",
                "uid", "");
        userName = SharedPreferencesUtil.getString(getActivity(), "username",
                "username", "");
        userImage = SharedPreferencesUtil.getString(getActivity(), "img",
                "img", "");

    }

    // ==========================外部方法================================

    /**
     * 退出编辑状态
     */
    public void exitEditMode() {
        // Needs onCreateView to have run, because it uses cartAdapter, both bars and the text
        // views. Clearing the flags after calculateTotal does not change the total, which ignores
        // them.
        editMode = false;
        editButton.setText("编辑");
        cartAdapter.setCheckable(false);
        cartAdapter.notifyDataSetChanged();
        settlementContainer.removeAllViews();
        settlementContainer.addView(buyBar);

        calculateTotal();

        buyMoneyView.setText("" + this.totalPrice);
        buyCountView.setText("" + this.commodities.size());
        for (int i = 0; i < this.commodities.size(); i++) {
            CommodityDetailsInfo commodity = commodities.get(i);
            commodity.setCheckFlag(false);
        }
        allCheckbox.setChecked(false);
        deleteCountView.setText("0");

    }


    /**
     * 拿到要加入购物车的商品
     *
     * @param commodities
     */
    public void setCommodities(ArrayList<CommodityDetailsInfo> commodities) {
        // The field is replaced even before the views exist, and onCreateView then picks up the
        // new list. Once the views exist, the adapter is given the list and refreshed.
        this.commodities = commodities;

        if (null != cartAdapter && null != listView) {
            calculateTotal();
            updateEmptyState();
            cartAdapter.setItems(commodities);
            cartAdapter.notifyDataSetChanged();
            // For an empty list updateEmptyState leaves editMode alone, so it is cleared here
            // directly.
            editMode = false;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView runs before this callback, so in the normal order the guard passes and the
        // current list is reattached.
        if (null != cartAdapter && null != listView) {
            cartAdapter.setItems(commodities);
            listView.setAdapter(cartAdapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request sent by goToLogin, together with result code 1111, reloads the
        // user fields.
        if (requestCode == 9999 && resultCode == 1111) {
            loadUserInfo();
            LoginStateUtil.isLoggedIn();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_now_bt:
                mainActivity.showAllGoodsTab();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shopping_cart, null);
        initViews(view);
        mainActivity = (MainActivity) getActivity();
        settlementContainer.addView(buyBar);

        bindListeners();

        cartAdapter = new CommodityAdapter(getActivity(), commodities);
        cartAdapter.setCheckable(false);
        // Passes on the listener made in bindListeners, so that method must run before this line.
        cartAdapter.setListener(checkListener);
        listView.setAdapter(cartAdapter);

        // Must follow adapter creation, because it can call exitEditMode, which uses cartAdapter.
        updateEmptyState();

        // When the cart is not empty, exitEditMode has already set these values. This repeats them
        // for the empty case.
        this.calculateTotal();
        // 商品总价
        buyMoneyView.setText("" + this.totalPrice);
        // 结算的商品总数
        buyCountView.setText("" + commodities.size());
        registerCleanReceiver();
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(cleanReceiver);
    }

}
