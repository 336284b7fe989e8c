/*
 * Hosts the app's five-tab shell: a non-swipeable pager of home, newest, all-goods, cart and
 * user-center fragments driven by bottom tabs, plus a cart badge. The overridden base hooks
 * getLayoutId, initViews and initData set it up; initData builds the fragments, requests the
 * popular list for the home fragment, registers the add-to-cart receiver, starts the version check
 * and shows the coupon dialog on first start. Items arrive through the broadcast receiver or
 * through onNewIntent, and both paths go into addCommodity, which merges duplicates into cartItems
 * and pushes the list to the cart fragment. The order of the fragment list fixes the pager indices
 * that the tab methods hard-code.
 */
package com.selvadex.tenghui.onepay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.fragment.NewProductsFragment;
import com.selvadex.tenghui.onepay.commodity.AllCommodityFragment;
import com.selvadex.tenghui.onepay.home.HomeFragment;
import com.selvadex.tenghui.onepay.shoppingcart.ShoppingCartFragment;
import com.selvadex.tenghui.onepay.shoppingcart.common.CartMarker;
import com.selvadex.tenghui.onepay.upgrade.UpgradeManager;
import com.selvadex.tenghui.onepay.usercenter.UserCenterFragment;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private static final long TWO_SECONDS_INTERVAL = 2000L;
    private MyViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private ImageView homeIcon;
    private ImageView newestIcon;
    private ImageView allGoodsIcon;
    private ImageView cartIcon;
    private ImageView userCenterIcon;

    private TextView homeLabel;
    private TextView newestLabel;
    private TextView allGoodsLabel;
    private TextView cartLabel;
    private TextView userCenterLabel;
    private RelativeLayout homeTab;
    private RelativeLayout newestTab;
    private RelativeLayout allGoodsTab;
    private RelativeLayout cartTab;
    private RelativeLayout userCenterTab;
    private HomeFragment homeFragment;
    private NewProductsFragment newestFragment;
    private AllCommodityFragment allGoodsFragment;
    private ShoppingCartFragment cartFragment;
    private UserCenterFragment userCenterFragment;
    private ImageView cartImage;
    private float[] touchPoint = new float[2];
    /**
     * Badge count: addCommodity raises it for new items, and updateCartBadge overwrites it with a
     * list's size.
     */
    private int cartCount = 0;
    private TextView cartCountView;
    /**
     * Cart contents are kept here; addCommodity merges entries by id and hands this same list to
     * the cart fragment.
     */
    private ArrayList<CommodityDetailsInfo> cartItems = new ArrayList<>();
    /**
     * Scratch flag for one addCommodity call: it is set when the item's id matches an existing
     * entry and reset at the end of that call.
     */
    private boolean itemMerged;
    private RelativeLayout mainLayout;
    private long lastBackPressTime = 0;
    /**
     * Assigned in initData through initCartCallback and null before that.
     */
    public CartMarker cartCallback;
    /**
     * Package-visible so the upgrade listeners can reach it through the activity; assigned in
     * initData.
     */
    UpgradeManager upgradeManager;
    /**
     * Set from the nowBuy extra in onNewIntent; when true, addCommodity counts a new item and
     * switches to the cart tab, then clears the flag.
     */
    private boolean buyNow;
    /**
     * Set by CartBroadcastReceiver just before it calls addCommodity; cleared there once a new
     * item has been counted.
     */
    boolean addToCart;
    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private BroadcastReceiver cartReceiver = new CartBroadcastReceiver(this);

    /**
     * Shows the coupon image in a centered dialog that fills the screen height; tapping outside
     * closes it, and tapping the image opens registration.
     */
    private void showCouponDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.dialog);
        View view = View.inflate(MainActivity.this, R.layout.dialog_coupon, null);

        ImageView couponImageView = (ImageView) view.findViewById(R.id.iv_coupon);


        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
        dialog.show();

        //设置点击事件
        couponImageView.setOnClickListener(new RegisterClickListener(this, dialog));
    }

    private void initCartCallback() {
        cartCallback = new ShoppingCartCallbackImpl(this);
    }

    /**
     * Asks for page 0 of the popular list; the response reaches onSuccess under the tag
     * Popularity, which picks its handling branch.
     */
    private void requestPopularity() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "0");
        CommonRequest.send(this, "api/exhibition/Popularity", params, this, "Popularity", "POST", true, true);
    }

    /**
     * Switches the pager to index 3, the cart fragment, and marks only the cart icon and label as
     * selected. Only the cart tab is made unclickable, so tapping it again does nothing; every tab
     * switch in this class follows the same pattern.
     */
    private void showCartTab() {
        viewPager.setCurrentItem(3);
        homeIcon.setSelected(false);
        newestIcon.setSelected(false);
        allGoodsIcon.setSelected(false);
        cartIcon.setSelected(true);
        userCenterIcon.setSelected(false);
        homeLabel.setSelected(false);
        newestLabel.setSelected(false);
        allGoodsLabel.setSelected(false);
        cartLabel.setSelected(true);
        userCenterLabel.setSelected(false);

        homeTab.setClickable(true);
        newestTab.setClickable(true);
        allGoodsTab.setClickable(true);
        cartTab.setClickable(false);
        userCenterTab.setClickable(true);
    }

    /**
     * Listens only for the add-to-cart action; CartBroadcastReceiver turns each of these
     * broadcasts into an addCommodity call.
     */
    private void registerCartReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_shopping_cart_action");

        registerReceiver(cartReceiver, intentFilter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        homeTab = (RelativeLayout) findViewById(R.id.rl_home_page);
        newestTab = (RelativeLayout) findViewById(R.id.rl_newest);
        allGoodsTab = (RelativeLayout) findViewById(R.id.rl_all_goods);
        cartTab = (RelativeLayout) findViewById(R.id.rl_shopping_cart);
        userCenterTab = (RelativeLayout) findViewById(R.id.rl_user_center);


        homeIcon = (ImageView) findViewById(R.id.iv_home_page);
        newestIcon = (ImageView) findViewById(R.id.iv_newest);
        allGoodsIcon = (ImageView) findViewById(R.id.iv_all_goods);
        cartIcon = (ImageView) findViewById(R.id.iv_shopping_cart);
        userCenterIcon = (ImageView) findViewById(R.id.iv_user_center);

        homeIcon.setSelected(true);

        homeLabel = (TextView) findViewById(R.id.tv_home_page);
        newestLabel = (TextView) findViewById(R.id.tv_newest);
        allGoodsLabel = (TextView) findViewById(R.id.tv_all_goods);
        cartLabel = (TextView) findViewById(R.id.tv_shopping_cart);
        userCenterLabel = (TextView) findViewById(R.id.tv_user_center);

        homeLabel.setSelected(true);

        homeTab.setOnClickListener(this);
        newestTab.setOnClickListener(this);
        allGoodsTab.setOnClickListener(this);
        cartTab.setOnClickListener(this);
        userCenterTab.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cartCountView = (TextView) findViewById(R.id.car_count);
        // Uses the same view id as cartIcon, so both fields refer to the cart tab's icon.
        cartImage = (ImageView) findViewById(R.id.iv_shopping_cart);
        mainLayout = (RelativeLayout) findViewById(R.id.main_rl);
        //购物车回调接口
        initCartCallback();
        viewPager = (MyViewPager) findViewById(R.id.home_view_page);
        //设置禁止左右滑动
        viewPager.setNoScroll(true);
        //1.初始化Adapter
        fragments = new ArrayList<>();
        //tab里边填充的Fragment
        homeFragment = new HomeFragment();
        newestFragment = new NewProductsFragment();
        allGoodsFragment = new AllCommodityFragment();
        cartFragment = new ShoppingCartFragment();
        userCenterFragment = new UserCenterFragment();

        // The order of these adds sets each fragment's pager index (home 0, newest 1, all goods 2,
        // cart 3, user center 4), and the tab methods hard-code those indices.
        fragments.add(homeFragment);
        fragments.add(newestFragment);
        fragments.add(allGoodsFragment);
        fragments.add(cartFragment);
        fragments.add(userCenterFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(fragmentManager);
        //2.给ViewPager添加Adapter
        viewPager.setAdapter(mainPagerAdapter);
        //刷新页面
        requestPopularity();

        registerCartReceiver();

        //版本检查
        upgradeManager = UpgradeManager.getInstance(this);
        // The field must be assigned before this call, because the upgrade dialog that the
        // listener may show has buttons that reach upgradeManager through the activity.
        upgradeManager.syncVersion(new UpgradeListener(this));
        //第一次启动展示优惠券，以后不再展示
        boolean firstStart = SharedPreferencesUtil.getBoolean(this, "firstStart",
                "firstStart", true);
        // The flag defaults to true when the key is absent, so the coupon shows on the first run
        // and again after DownloadClickListener removes the key; it is written as false right
        // after the dialog is shown.
        if (firstStart) {
            showCouponDialog();
            //修改首次启动为false
            SharedPreferencesUtil.putBoolean(this, "firstStart",
                    "firstStart", false);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        // The request tag tells responses apart; only Popularity is handled, and any other tag is
        // ignored.
        switch (request.getTag().toString()) {
            case "Popularity":
                String statu = response.getStatu();
                // A status of "0" means success; any other status, or none, leaves the home
                // fragment untouched.
                if (statu != null && statu.equals("0")) {
                    //解析传过来的JSONArray
                    JSONArray data = (JSONArray) response.getData();
                    //封装到List里
                    List<CommodityDetailsInfo> commodityDetailsInfos = new ArrayList<>();
                    //遍历
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            JSONObject jsonObject = (JSONObject) data.get(i);
                            // Each array element is turned back into JSON text and parsed as a
                            // CommodityDetailsInfo; a null data array gives an empty list, which
                            // still reaches the home fragment.
                            CommodityDetailsInfo detailsInfo = JSONArray.parseObject(jsonObject.toString(), CommodityDetailsInfo.class);
                            commodityDetailsInfos.add(detailsInfo);
                        }
                    }
                    Log.i("response", response.toString());
                    //为首页数据赋值
                    homeFragment.setCommodityData(commodityDetailsInfos);
                    //能够底部刷新
                    homeFragment.setLoadMoreEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(HttpRequest request, String statu, String message) {
        CommonToast.makeToast(MainActivity.this, "刷新页面失败", Toast.LENGTH_SHORT).show();
        homeFragment.setLoadMoreEnabled(false);
    }

    /**
     * Merges an incoming item into cartItems by id or appends it. For example, if the cart holds
     * item A with buyCount 1, adding A again raises that entry to 2, appends nothing and leaves
     * the badge unchanged. Adding a new item B appends it and raises the badge by 1 only when
     * buyNow or addToCart is set. The loop does not stop at the first match, so every entry with
     * that id is raised.
     */
    public void addCommodity(CommodityDetailsInfo commodityDetailsInfo) {
        for (int i = 0; i < cartItems.size(); i++) {
            if (commodityDetailsInfo.getId().equals(cartItems.get(i).getId())) {
                int buyCount = cartItems.get(i).getBuyCount();
                ++buyCount;
                cartItems.get(i).setBuyCount(buyCount);
                itemMerged = true;
            }
        }

        if (!itemMerged) {
            cartItems.add(commodityDetailsInfo);
            if (buyNow || addToCart) {
                ++cartCount;
                cartCountView.setText("" + cartCount);
                addToCart = false;
            }
        }

        // Reset so the next call starts out unmerged.
        itemMerged = false;
        //更新购物车fragment
        cartFragment.setCommodities(cartItems);

        // buyNow switches to the cart tab whether the item was new or merged, and is cleared
        // afterwards.
        if (buyNow) {
            showCartTab();
            buyNow = false;
        }
    }

    /**
     * Passes the item to the newest fragment only when the caller's tag is "newest"; any other tag
     * is ignored.
     */
    public void notifyNewestItem(String fragment, CommodityDetailsInfo item) {
        if ("newest".equals(fragment))
            newestFragment.selectCommodity(item);
    }

    /**
     * Sets the badge from a list's size and overwrites cartCount: 1 to 99 shows the number, above
     * 99 shows the capped text, and 0 shows blank. For example, 7 items show 7 and 150 items show
     * 99...
     */
    public void updateCartBadge(List<CommodityDetailsInfo> items) {
        cartCount = items.size();

        if (cartCount > 0 && cartCount <= 99)
            cartCountView.setText("" + items.size());

        if (cartCount > 99)
            cartCountView.setText("99..");

        if (cartCount == 0)
            cartCountView.setText("");
    }

    /**
     * Switches to index 1 and clears and reloads the newest fragment on every call, then updates
     * selection and clickability like the other tab switches.
     */
    public void showNewestTab() {
        viewPager.setCurrentItem(1);
        //每次点击都清空重新加载
        newestFragment.reset();
        newestFragment.loadProducts(true);

        homeIcon.setSelected(false);
        newestIcon.setSelected(true);
        allGoodsIcon.setSelected(false);
        cartIcon.setSelected(false);
        userCenterIcon.setSelected(false);

        homeLabel.setSelected(false);
        newestLabel.setSelected(true);
        allGoodsLabel.setSelected(false);
        cartLabel.setSelected(false);
        userCenterLabel.setSelected(false);

        homeTab.setClickable(true);
        newestTab.setClickable(false);
        allGoodsTab.setClickable(true);
        cartTab.setClickable(true);
        userCenterTab.setClickable(true);
    }

    /**
     * Switches to index 2 and opens the all-goods fragment's classification panel on every call.
     */
    public void showAllGoodsTab() {
        viewPager.setCurrentItem(2);
        //显示分类面板
        allGoodsFragment.showClassificationPanel();

        homeIcon.setSelected(false);
        newestIcon.setSelected(false);
        allGoodsIcon.setSelected(true);
        cartIcon.setSelected(false);
        userCenterIcon.setSelected(false);

        homeLabel.setSelected(false);
        newestLabel.setSelected(false);
        allGoodsLabel.setSelected(true);
        cartLabel.setSelected(false);
        userCenterLabel.setSelected(false);

        homeTab.setClickable(true);
        newestTab.setClickable(true);
        allGoodsTab.setClickable(false);
        cartTab.setClickable(true);
        userCenterTab.setClickable(true);
    }

    /**
     * Home and user center are handled inline here; the other three tabs use the show methods.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_home_page:
                // Index 0 is the home fragment.
                viewPager.setCurrentItem(0);
                homeIcon.setSelected(true);
                newestIcon.setSelected(false);
                allGoodsIcon.setSelected(false);
                cartIcon.setSelected(false);
                userCenterIcon.setSelected(false);

                homeLabel.setSelected(true);
                newestLabel.setSelected(false);
                allGoodsLabel.setSelected(false);
                cartLabel.setSelected(false);
                userCenterLabel.setSelected(false);

                homeTab.setClickable(false);
                newestTab.setClickable(true);
                allGoodsTab.setClickable(true);
                cartTab.setClickable(true);
                userCenterTab.setClickable(true);
                break;

            case R.id.rl_newest:
                showNewestTab();
                break;

            case R.id.rl_all_goods:
                showAllGoodsTab();
                break;

            case R.id.rl_shopping_cart:
                showCartTab();
                break;

            case R.id.rl_user_center:
                // Index 4 is the user-center fragment.
                viewPager.setCurrentItem(4);
                homeIcon.setSelected(false);
                newestIcon.setSelected(false);
                allGoodsIcon.setSelected(false);
                cartIcon.setSelected(false);
                userCenterIcon.setSelected(true);

                homeLabel.setSelected(false);
                newestLabel.setSelected(false);
                allGoodsLabel.setSelected(false);
                cartLabel.setSelected(false);
                userCenterLabel.setSelected(true);

                homeTab.setClickable(true);
                newestTab.setClickable(true);
                allGoodsTab.setClickable(true);
                cartTab.setClickable(true);
                userCenterTab.setClickable(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerCartReceiver in initData.
        unregisterReceiver(cartReceiver);
    }

    /**
     * Exit needs a double back press. The first press, or any press more than two seconds after
     * the last recorded one, shows a hint and records the time; a later press within two seconds
     * ends the process. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and
     * 2500 ms show the hint twice. Because lastBackPressTime starts at 0, the first press always
     * shows the hint.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > TWO_SECONDS_INTERVAL) {
                CommonToast.makeToast(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
                return true;
            } else {
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.hasExtra("commodityDetails")) {
            CommodityDetailsInfo item = (CommodityDetailsInfo) intent.getSerializableExtra("commodityDetails");
            buyNow = intent.getBooleanExtra("nowBuy", false);
            addCommodity(item);
        }

    }

    /**
     * Keeps all five fragments attached. Pages going off screen are hidden and pages coming in are
     * shown, instead of being removed and re-added. Both use commitAllowingStateLoss, so a
     * transaction made after the state is saved does not throw.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        /**
         * Lets the base adapter find or add the fragment, then shows it in case destroyItem hid it
         * earlier.
         */
        public Fragment showFragment(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hides the fragment looked up by position and skips the base removal, so the fragment
            // and its state stay in the manager.
            Fragment fragment = fragments.get(position);
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return showFragment(container, position);
        }
    }
}
