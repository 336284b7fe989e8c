/*
 * Shows one share-order post in a list. The header holds its author, time, text, photos and the
 * commodity won, and the rows below hold the post's comments, loaded page by page. onCreateView
 * builds the header and then sends a details request and a first comments request. Both answers
 * come back to onSuccess or onFailure, which tell them apart by request tag. The details answer
 * fills commodityInfo before bindDetails writes the header. Each comments page is parsed into
 * pageComments and merged into comments, the list the adapter shows. setShareOrder must be called
 * before the view is created, since both requests read the post's sd_id from shareOrder.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.selvadex.tenghui.onepay.usercenter.adapter.ShareOrderCommentAdapter;
import com.selvadex.tenghui.onepay.usercenter.bean.ShareOrderBean;
import com.selvadex.tenghui.onepay.usercenter.bean.ShareOrderComment;
import com.selvadex.tenghui.onepay.usercenter.bean.ShareOrderCommodityInfo;
import com.selvadex.tenghui.onepay.util.DensityUtil;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.view.CircleImageView;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareOrderDetailsFragment extends TimedRefreshFragment implements View.OnClickListener, ResponseCallback, XListView.IXListViewListener {
	private CircleImageView headerAvatar;
	private TextView userNameView, timeView, acquireCommodityView, commodityNumberView, participantsNumberView, announcedTimeView, luckyNumberView, commodityDetailsView,
			recollectionsView;
	/**
	 * Package-visible so CommodityDetailsClickListener can read the shop ID. It stays null until a
	 * status-"0" details answer is parsed.
	 */
	ShareOrderCommodityInfo commodityInfo;
	private LinearLayout picturesGroup;
	private XListView listView;
	private ShareOrderCommentAdapter commentAdapter;
	private ShareOrderBean shareOrder;
	/**
	 * comments accumulates every loaded page and is the list handed to the adapter. pageComments
	 * holds only the latest page and is emptied once merged.
	 */
	private List<ShareOrderComment> comments = new ArrayList<ShareOrderComment>(), pageComments;
	/**
	 * Zero-based index sent as the "page" parameter. onLoadMore moves it forward, and onFailure
	 * moves it back.
	 */
	private int page = 0; // 评论页数

	/** 时间戳（秒）转为 yyyy-MM-dd HH:mm:ss */
	public static String formatTimestamp(String timestamp) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long seconds = Long.valueOf(timestamp);
		Date date = new Date(seconds * 1000);
		return format.format(date);
	}

	/**
	 * 请求晒单的详细信息
	 */
	private void requestOrderDetails() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sd_id", shareOrder.getSd_id());
		// The tag "ordersundetails" is what onSuccess and onFailure switch on to route this
		// answer.
		CommonRequest.send(getActivity(), "api/exhibition/ordersundetails", params, this, "ordersundetails", "POST", true, true);
	}

	/** 请求某一页的评论列表 */
	private void requestComments() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sd_id", shareOrder.getSd_id());
		params.put("page", page + "");
		CommonRequest.send(getActivity(), "api/exhibition/ordersunhuifu", params, this, "ordersunhuifu", "POST", false, true);
	}

	/**
	 * 将某一页的评论列表加到总评论列表中
	 */
	private void appendCommentsToAdapter() {
		// Clearing pageComments after the merge keeps a repeated call from adding the same page
		// twice. The adapter is given the same list again and redrawn. If it does not exist yet,
		// only comments grows, and the adapter picks that list up when it is constructed.
		comments.addAll(pageComments);
		if (pageComments != null) {
			pageComments.removeAll(pageComments);
		}
		if (commentAdapter != null) {
			commentAdapter.setData(comments);
			commentAdapter.notifyDataSetChanged();
		}
	}

	private void bindDetails() {
		/** 用户头像 */
		ImageLoader2.loadImage(headerAvatar, "http://img.example/statics/uploads/" + shareOrder.getImg(), R.drawable.base_picture);
		/** 用户名 */
		String username = shareOrder.getUsername();
		// The name falls back in order: the HTML-decoded username, then the masked mobile, then
		// the masked email. If all three are absent, the view keeps its text.
		if (username == null || username.equals("")) {
			String mobile = shareOrder.getMobile();
			if (mobile == null || mobile.equals("")) {
				String email = shareOrder.getEmail();
				if (email != null) {
					email = email.substring(0, 3) + "****" + email.substring(email.indexOf("@"), email.length());
					userNameView.setText(email);
				}
			} else {
				// Keeps characters 0–2 and 7–10, so it needs at least 11 characters. For example,
				// "13812345678" becomes "138****5678".
				mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
				userNameView.setText(mobile);
			}
		} else {
			userNameView.setText(Html.fromHtml(username));
		}

		/** 晒单时间 */
		String timeStr = shareOrder.getSd_time();
		// The time may carry a fractional part. Only the digits before the first '.' are kept,
		// because formatTimestamp parses a whole number. For example, "1500000000.25" becomes
		// "1500000000".
		if (timeStr.contains(".")) {
			int dot = timeStr.indexOf(".");
			long timeLong = Long.parseLong(timeStr.substring(0, dot));
			timeStr = formatTimestamp(String.valueOf(timeLong));
			timeView.setText(timeStr);
		} else {
			timeView.setText(formatTimestamp(shareOrder.getSd_time()));
		}

		recollectionsView.setText(Html.fromHtml(shareOrder.getSd_content()));
		List<String> photoList = shareOrder.getSd_photolist();
		// One ImageView is appended per photo. Existing children of picturesGroup are not removed
		// first.
		for (int i = 0; i < photoList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixels, while the maximum size is converted from dp.
			params.setMargins(10, 10, 10, 10);
			imageView.setMaxHeight(DensityUtil.dpToPx(getActivity(), 650));
			imageView.setMaxWidth(DensityUtil.dpToPx(getActivity(), 500));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// setMaxHeight and setMaxWidth only take effect when adjustViewBounds is true.
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(params);
			ImageLoader2.loadImage(imageView, "http://img.example/statics/uploads/" + photoList.get(i), R.drawable.base_picture);
			picturesGroup.addView(imageView);
		}
		/** 获取商品名称 */
		acquireCommodityView.setText(Html.fromHtml(commodityInfo.getShopname()));
		/** 商品期号 */
		commodityNumberView.setText(commodityInfo.getShopqishu());
		/** 参与次数 */
		participantsNumberView.setText(commodityInfo.getGonumber() + "次");
		/** 揭晓时间 */
		String endTimeStr = commodityInfo.getQ_end_time();
		// The end time gets the same fraction stripping as the post time above.
		if (endTimeStr.contains(".")) {
			int dot = endTimeStr.indexOf(".");
			long timeLong = Long.parseLong(endTimeStr.substring(0, dot));
			endTimeStr = formatTimestamp(String.valueOf(timeLong));
			announcedTimeView.setText(endTimeStr);
		} else {
			announcedTimeView.setText(formatTimestamp(commodityInfo.getQ_end_time()));
		}
		/** 获奖结果 */
		luckyNumberView.setText(commodityInfo.getHuode());
	}

	/**
	 * Header views come from a separate layout and are attached to the list here. onCreateView
	 * calls this before it sets the adapter.
	 */
	protected void initViews(View rootView) {
		listView = (XListView) rootView.findViewById(R.id.xls_share_order_details);
		View headerView = View.inflate(getActivity(), R.layout.share_order_details_header, null);
		headerAvatar = (CircleImageView) headerView.findViewById(R.id.tv_head_portrait);
		userNameView = (TextView) headerView.findViewById(R.id.tv_user_name);
		timeView = (TextView) headerView.findViewById(R.id.tv_time);
		acquireCommodityView = (TextView) headerView.findViewById(R.id.tv_acquire_commodity);
		commodityNumberView = (TextView) headerView.findViewById(R.id.tv_commodity_number);
		participantsNumberView = (TextView) headerView.findViewById(R.id.tv_participants_number);
		announcedTimeView = (TextView) headerView.findViewById(R.id.tv_announced_time);
		luckyNumberView = (TextView) headerView.findViewById(R.id.tv_lucky_number);
		commodityDetailsView = (TextView) headerView.findViewById(R.id.tv_commodity_details_info);
		recollectionsView = (TextView) headerView.findViewById(R.id.tv_recollections);
		picturesGroup = (LinearLayout) headerView.findViewById(R.id.ll_pictures_group);
		listView.addHeaderView(headerView);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setCallback(this);
		listView.setIsAutoLoadMore(false);
	}

	@Override
	public void onClick(View v) {
	}

	protected void bindClickListeners() {
		// The listener reads commodityInfo when clicked, not when attached.
		commodityDetailsView.setOnClickListener(new CommodityDetailsClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_share_order_details, container, false);
		initViews(layout);
		bindClickListeners();
		// Both requests go out before the adapter exists. appendCommentsToAdapter's null check
		// covers a comments answer that arrives first.
		requestOrderDetails();
		requestComments();
		commentAdapter = new ShareOrderCommentAdapter(getActivity(), comments);
		listView.setAdapter(commentAdapter);
		return layout;
	}

	@Override
	public void onSuccess(HttpRequest request, CommonResponse response) {
		if (response != null) {
			String result = response.getStatu();
			switch (request.getTag().toString()) {
			case "ordersundetails":
				// For details, status "0" binds the header and "2" shows a no-data toast. Any
				// other status does nothing.
				if ("0".equals(result)) {
					// The data is cast to a JSONObject, serialized back to text and parsed into
					// the bean.
					commodityInfo = JSONObject.parseObject(((JSONObject) response.getData()).toString(), ShareOrderCommodityInfo.class);
					bindDetails();
				} else if ("2".equals(result)) {
					CommonToast.makeToast(getActivity(), "没有相关数据", Toast.LENGTH_SHORT).show();
				}
				break;
			case "ordersunhuifu":
				if ("0".equals(result)) {
					pageComments = new ArrayList<ShareOrderComment>();
					JSONArray array = (JSONArray) response.getData();
					if(array.size()>0){
						for (int i = 0; i < array.size(); i++) {
							ShareOrderComment shareOrderComment = JSONObject.parseObject(((JSONObject) array.get(i)).toString(),
									ShareOrderComment.class);
							pageComments.add(shareOrderComment);
						}
					}
					// Pull-to-load is turned off only when page 0 returns fewer than 20 comments.
					// A later short page, say page 2 with 5 items, leaves it on, and only a status
					// "2" answer switches it off then.
					if(page==0&&pageComments.size()<20){
						listView.setPullLoadEnable(false);
					}else{
						listView.setPullLoadEnable(true);
					}
					appendCommentsToAdapter();
				} else if ("2".equals(result)) {
					listView.setPullLoadEnable(false);
				}
				// Called for every comments answer, whatever its status, so the load-more footer
				// never stays spinning.
				listView.stopLoadMore(true);
				break;
			}
		}
	}

	@Override
	public void onFailure(HttpRequest request, String errorCode, String msg) {
		switch (request.getTag().toString()) {
		case "ordersundetails":
			CommonToast.makeToast(getActivity(), "读取获奖商品信息失败", Toast.LENGTH_SHORT).show();
			break;
		case "ordersunhuifu":
			// Stepping page back lets the next load-more ask for the same page again. For example,
			// if page 2 fails, page becomes 1, and the next onLoadMore returns it to 2. It never
			// goes below 0.
			if (page > 0) {
				page--;
			}
			listView.stopLoadMore(false);
			CommonToast.makeToast(getActivity(), "获取评论列表失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	public void setShareOrder(ShareOrderBean order) {
		shareOrder = order;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request, and onFailure turns it back.
		page++;
		requestComments();
	}

	/**
	 * Clears the loaded comments but leaves page as it is, so the refetch asks for the current
	 * page index. The adapter is only redrawn when the answer is merged.
	 */
	public void reloadComments() {
		if(comments!=null&&comments.size()!=0){
			comments.removeAll(comments);
		}
		requestComments();
	}
}
