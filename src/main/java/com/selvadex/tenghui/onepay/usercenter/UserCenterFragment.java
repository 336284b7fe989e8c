/*
 * Shows the user-center screen: the profile, balance and coupon count when logged in, a login
 * prompt otherwise, and a fixed menu list. Login state lives in the static isLoggedIn. It is
 * re-read from LoginStateUtil in onStart, in onActivityResult, on a status "1" balance answer and
 * on the not-logged-in click, and each re-read flips loginView, loggedInLayout and notLoginView
 * together. Profile fields come from SharedPreferences through loadUserPrefs. requestBalance posts
 * the uid, and onSuccess or onFailure handles the answer. The login and settings screens are
 * started with request code 9999 and report a changed login through result code 1111.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.TimedRefreshFragment;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.usercenter.adapter.UserCenterPageAdapter;
import com.selvadex.tenghui.onepay.usercenter.adapter.UserCenterPageAdapter.UserCenterPageItem;
import com.selvadex.tenghui.onepay.usercenter.login.LoginActivity;
import com.selvadex.tenghui.onepay.usercenter.login.LoginStateUtil;
import com.selvadex.tenghui.onepay.usercenter.adapter2.BaseListAdapter;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterFragment extends TimedRefreshFragment implements View.OnClickListener, ResponseCallback,
		BaseListAdapter.OnItemClickListener {

	@Deprecated
	static boolean isLoggedIn = LoginStateUtil.isLoggedIn();
	private TextView moneyView;
	private TextView userNameView, balanceView;
	private ImageView avatarView;
	private String uid, username, avatarUrl, mobile;
	View loginView, notLoginView;
	/**
	 * When true, avatarUrl is used as a full URL. Otherwise it is a file name appended to the
	 * upload base.
	 */
	private boolean isWeixin;
	private RecyclerView recyclerView;
	private LinearLayout loggedInLayout;
	/**
	 * Created in onCreateView and reused for every goToLogin call.
	 */
	private Intent loginIntent;
	private TextView couponCountView;
	/**
	 * Kept between answers, so a status "0" answer without data redraws the previous values.
	 */
	private String balance,couponCount;

	private void initViews(View view) {
		TextView titleView = (TextView) view.findViewById(R.id.tv_title_text);
		titleView.setText("个人中心");
		titleView.setVisibility(View.VISIBLE);

		ImageView rightImage = (ImageView) view.findViewById(R.id.iv_title_right_image);
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.news));
		// Hidden, although it still has a click listener.
		rightImage.setVisibility(View.GONE);
		rightImage.setOnClickListener(this);

		recyclerView = (RecyclerView) view.findViewById(R.id.recycleview_usercenter);
		notLoginView = view.findViewById(R.id.vs_not_login);
		loginView = view.findViewById(R.id.vs_login);
		TextView disclosedView = (TextView) view.findViewById(R.id.tv_usercenter_my_detail);
		avatarView = (ImageView) view.findViewById(R.id.iv_user_portrait);
		userNameView = (TextView) view.findViewById(R.id.tv_user_name);
		balanceView = (TextView) view.findViewById(R.id.tv_usercenter_amount);
		TextView goToRechargeView = (TextView) view.findViewById(R.id.tv_go_to_recharge);
		goToRechargeView.setOnClickListener(this);

		// Every clickable view shares this fragment as listener, and onClick dispatches by view
		// id.
		notLoginView.setOnClickListener(this);
		loginView.setOnClickListener(this);
		disclosedView.setOnClickListener(this);
		loggedInLayout = (LinearLayout) view.findViewById(R.id.ll_container);
		TextView rechargeView = (TextView) view.findViewById(R.id.tv_recharge);
		rechargeView.setOnClickListener(this);

		RelativeLayout assetsLayout = (RelativeLayout) view.findViewById(R.id.rl_my_assets);
		moneyView = (TextView) view.findViewById(R.id.tv_money);
		assetsLayout.setOnClickListener(this);
		RelativeLayout couponLayout = (RelativeLayout) view.findViewById(R.id.rl_my_coupon);
		couponLayout.setOnClickListener(this);
		couponCountView = (TextView) view.findViewById(R.id.tv_coupon_number);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void setupRecyclerView() {
		// The adapter is held as a raw BaseListAdapter, which is why the unchecked and rawtypes
		// warnings are suppressed.
		BaseListAdapter recycleAdapter = new UserCenterPageAdapter(getActivity());
		recycleAdapter.setData(createMenuItems());
		recycleAdapter.setOnItemClickListener(this);
		recyclerView.setAdapter(recycleAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// Uses the static flag, which onViewCreated does not refresh before calling this.
		if (isLoggedIn) {
			loginView.setVisibility(View.VISIBLE);
			loggedInLayout.setVisibility(View.VISIBLE);
			notLoginView.setVisibility(View.GONE);
		} else {
			loginView.setVisibility(View.GONE);
			loggedInLayout.setVisibility(View.GONE);
			notLoginView.setVisibility(View.VISIBLE);
		}
	}

	private void goToLogin() {
		loginIntent.setClass(getActivity(), LoginActivity.class);
		// Request code 9999 is what onActivityResult checks to pick up the login result.
		startActivityForResult(loginIntent, 9999);
	}

	/** 请求账户余额 */
	final void requestBalance() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// This is the only request this fragment sends. That is why onSuccess and onFailure never
		// look at the "money" tag.
		CommonRequest.send(getActivity(), "api/personaldatum/money", params, this, "money", "POST", true, true);
	}

	private void refreshUserInfo() {
		// Shows the mobile number when no username is stored.
		if (username == null || username.equals("")) {
			userNameView.setText(mobile);
		} else {
			userNameView.setText(username);
		}
		if (isWeixin)
			ImageLoader2.loadImage(avatarView, avatarUrl, R.drawable.base_picture);
		else
			ImageLoader2.loadImage(avatarView, "http://img.example/statics/uploads/" + avatarUrl, R.drawable.base_picture);
	}

	final void loadUserPrefs() {
		// Each value is read with the same string for both name arguments. Missing entries fall
		// back to an empty string, or false for the weixin flag.
		uid = SharedPreferencesUtil.getString(getActivity(), "uid", "uid", "");
		username = SharedPreferencesUtil.getString(getActivity(), "username", "username", "");
		avatarUrl = SharedPreferencesUtil.getString(getActivity(), "img", "img", "");
		mobile = SharedPreferencesUtil.getString(getActivity(), "mobile", "mobile", "");
		isWeixin = SharedPreferencesUtil.getBoolean(getActivity(), "weixin", "weixin", false);
	}

	/**
	 * The order of these entries defines the positions handled in onItemClick. Reordering here
	 * means changing the indices there.
	 */
	public List<UserCenterPageItem> createMenuItems() {
		List<UserCenterPageItem> list = new ArrayList<UserCenterPageItem>();
		// Index 5 is the only entry that works without login.
		list.add(new UserCenterPageItem(R.drawable.usercenter_buy_record, "易购记录"));
		list.add(new UserCenterPageItem(R.drawable.usercenter_get_some, "获得商品"));
		list.add(new UserCenterPageItem(R.drawable.usercenter_account_detail, "账户明细"));
		list.add(new UserCenterPageItem(R.drawable.usercenter_bask_bill, "我的晒单"));
		list.add(new UserCenterPageItem(R.drawable.usercenter_address, "收获地址管理"));
		list.add(new UserCenterPageItem(R.drawable.usercenter_customter_service, "在线客服"));
		list.add(new UserCenterPageItem(R.drawable.usercenter_setting, "设置"));
		return list;
	}

	/**
	 * Built with this fragment at field initialization. It is registered in onCreateView and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver balanceReceiver = new BalanceReceiver(this);

	private void registerBalanceReceiver() {
		IntentFilter filter = new IntentFilter();
		// This action string must match the one the sender broadcasts, or the receiver never
		// fires.
		filter.addAction("com.selvadex.onepay.get.balance");
		getActivity().registerReceiver(balanceReceiver, filter);
	}

	@Override
	public void onItemClick(View view, int position) {
		Intent intent = new Intent();
		// Every entry except position 5 requires login, and otherwise routes through goToLogin.
		// For example, tapping position 2 while logged out opens the login screen instead of
		// account details.
		if (position == 0) {
			if (isLoggedIn) {
				intent.setClass(getActivity(), ShoppingRecordActivity.class);
				startActivity(intent);
			} else {
				goToLogin();
			}
		} else if (position == 1) {
			if (isLoggedIn) {
				intent.setClass(getActivity(), AcquiredCommodityActivity.class);
				startActivity(intent);
			} else {
				goToLogin();
			}
		} else if (position == 2) {
			if (isLoggedIn) {
				intent.setClass(getActivity(), AccountDetailsActivity.class);
				startActivity(intent);
			} else {
				goToLogin();
			}
		} else if (position == 3) {
			if (isLoggedIn) {
				intent.setClass(getActivity(), ShareOrderActivity.class);
				startActivity(intent);
			} else {
				goToLogin();
			}
		} else if (position == 4) {
			if (isLoggedIn) {
				intent.setClass(getActivity(), ReceivedCommodityAddressActivity.class);
				startActivity(intent);
			} else {
				goToLogin();
			}
		} else if (position == 5) {
			// ACTION_CALL dials directly and needs the CALL_PHONE permission. It is started from
			// the activity, so no result returns here.
			intent.setAction("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:4000000000"));
			getActivity().startActivity(intent);
		} else if (position == 6) {
			if (isLoggedIn) {
				intent.setClass(getActivity(), SetActivity.class);
				// Started for a result, so a logout done in settings comes back through
				// onActivityResult with code 1111.
				startActivityForResult(intent, 9999);
			} else {
				goToLogin();
			}
		}
	}

	@Override
	public void onSuccess(HttpRequest request, CommonResponse response) {
		// Runs for every answer without checking the tag.
		Log.i("getAccountBalance", response.toString());
		String result = response.getStatu();
		// Status "0" reads "money" and "geshu". The balance shows as "￥" plus the value and as the
		// value plus "个". The coupon view is updated only when the count is non-empty.
		if (result.equals("0")) {
			if (response.getData() != null) {
				JSONObject myData = (JSONObject) response.getData();
				balance = myData.getString("money");
				couponCount = myData.getString("geshu");
			}
			balanceView.setText("￥" + balance);
			moneyView.setText(balance+"个");
			if (couponCount != null && !"".equals(couponCount)) {
				couponCountView.setText(couponCount + "个");
			}
		} else if (result.equals("1")) {
			// Status "1" marks the session invalid. The stored login state is cleared, re-read
			// into the static flag, and the layout switches to the logged-out views.
			LoginStateUtil.setLoginState(false);
			isLoggedIn = LoginStateUtil.isLoggedIn();
			if (isLoggedIn) {
				loginView.setVisibility(View.VISIBLE);
				loggedInLayout.setVisibility(View.VISIBLE);
				notLoginView.setVisibility(View.GONE);
			} else {
				loginView.setVisibility(View.GONE);
				loggedInLayout.setVisibility(View.GONE);
				notLoginView.setVisibility(View.VISIBLE);
			}
			CommonToast.makeToast(getActivity(), "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
		} else if (result.equals("2")) {
			// Status "2" only shows a toast. The views and login state stay as they are.
			CommonToast.makeToast(getActivity(), "用户id不匹配", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(HttpRequest request, String errorCode, String msg) {
		// Any failure shows the same balance toast, since balance is the only request.
		CommonToast.makeToast(getActivity(), "获取账户余额失败!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录页或设置页返回登录结果
		if (requestCode == 9999 && resultCode == 1111) {
			loadUserPrefs();
			isLoggedIn = LoginStateUtil.isLoggedIn();
			if (isLoggedIn) {
				refreshUserInfo();
				requestBalance();

				loginView.setVisibility(View.VISIBLE);
				loggedInLayout.setVisibility(View.VISIBLE);
				notLoginView.setVisibility(View.GONE);
			} else {
				loginView.setVisibility(View.GONE);
				loggedInLayout.setVisibility(View.GONE);
				notLoginView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.vs_not_login:
			Log.i("ydb", "我要去登陆，，喀喀喀~~~~0");
			// Re-reads the stored state first, so a login finished elsewhere does not open the
			// login screen again.
			isLoggedIn = LoginStateUtil.isLoggedIn();
			Log.i("val", isLoggedIn + "");
			if (!isLoggedIn) {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 9999);
			}
			break;
		case R.id.vs_login:
			Log.i("ydb", "我已经登陆了，，喀喀喀~~~~0");
			break;

		case R.id.tv_usercenter_my_detail:
			intent.setClass(getActivity(), PersonalDataActivity.class);
			startActivity(intent);
			break;
		// Both recharge views share one case and open recharge without a login check.
		case R.id.tv_recharge:
		case R.id.tv_go_to_recharge:
			intent.setClass(getActivity(), RechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_my_assets:
			if (isLoggedIn) {
				intent.setClass(getActivity(), AccountDetailsActivity.class);
				startActivity(intent);
			} else {
				goToLogin();
			}
			break;
		case R.id.rl_my_coupon:
			if (isLoggedIn) {
				intent.setClass(getActivity(), CouponActivity.class);
				startActivity(intent);
			} else {
				goToLogin();
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_user_center, null);
		loginIntent = new Intent();
		// Paired with the unregister call in onDestroy.
		registerBalanceReceiver();
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(balanceReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment starts. The balance is requested only while balanceView is
		// still empty, so once an answer has filled it, returning to this screen does not refetch.
		// requestBalance stays reachable through onActivityResult.
		if (LoginStateUtil.isLoggedIn()) {
			isLoggedIn = true;
			loadUserPrefs();
			refreshUserInfo();

			loginView.setVisibility(View.VISIBLE);
			loggedInLayout.setVisibility(View.VISIBLE);
			notLoginView.setVisibility(View.GONE);

			if (TextUtils.isEmpty(balanceView.getText().toString()))
				requestBalance();
		} else {
			isLoggedIn = false;
			loginView.setVisibility(View.GONE);
			loggedInLayout.setVisibility(View.GONE);
			notLoginView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first, because both the profile refresh and setupRecyclerView write
		// into the views it looks up.
		initViews(view);
		if (LoginStateUtil.isLoggedIn()) {
			loadUserPrefs();
			requestBalance();
			refreshUserInfo();
		}
		setupRecyclerView();
	}
}
