/*
 * Shows one commodity period: a header with a picture banner, the period's status (ongoing,
 * counting down, or announced with a winner) and the signed-in user's share, above a paged list of
 * participants. setCommodity supplies the id before onCreateView builds the views and sends the
 * ProductDetails request. That reply, arriving in onSuccess, fills the header, rebuilds the
 * banner, asks for the first participant page and passes the details to the activity. When the
 * countdown timer finishes, a lottery update is sent, and its success schedules a details refresh
 * two seconds later that only redraws the header. Every reply arrives through the single onSuccess
 * and is told apart by its request tag.
 */
package com.selvadex.tenghui.onepay.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.adapter.BannerPagerAdapter;
import com.selvadex.tenghui.onepay.adapter.ParticipantAdapter;
import com.selvadex.tenghui.onepay.base.TimedRefreshFragment;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.bean.CommoditySecondDetailsInfo;
import com.selvadex.tenghui.onepay.bean.ParticipateUserInfo;
import com.selvadex.tenghui.onepay.listener.CommodityViewBinder;
import com.selvadex.tenghui.onepay.usercenter.ShareOrderActivity;
import com.selvadex.tenghui.onepay.usercenter.ShoppingRecordDetailsActivity;
import com.selvadex.tenghui.onepay.usercenter.login.LoginStateUtil;
import com.selvadex.tenghui.onepay.util.DensityUtil;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.LotteryCountDownTimer;
import com.selvadex.tenghui.onepay.view.SpringProgressView;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityDetailsFragment extends TimedRefreshFragment implements View.OnClickListener,
														ResponseCallback,CommodityViewBinder,XListView.IXListViewListener{

	private XListView listView;
	/**
	 * Replaced by the picture list of each full ProductDetails reply and emptied by
	 * loadNextPeriod.
	 */
	private List<String> pictureUrls = new ArrayList<String>();
	private ViewPager viewPager;

	/**
	 * Stays null until loadBannerImages runs with at least one picture.
	 */
	private List<ImageView> bannerImages;
	private LinearLayout dotLayout;

	/**
	 * Holds at most one live timer: updateDetailView cancels the old one before creating a new
	 * one, and onDestroy cancels it.
	 */
	private LotteryCountDownTimer countDownTimer;
	
	private TextView totalPersonText;

	private TextView descriptionText;

	private TextView stageNumberText;

	private TextView participateNumberText;

	private TextView surplusNumberText;

	private TextView countDownText;

	private TextView checkResultText;

	private boolean imagesLoaded;

	private SpringProgressView progressView;

	private LinearLayout announcedNoticeLayout;

	private ImageView winnerImage;

	private TextView winnerNameText;

	private TextView joinNumberText;

	private TextView announcedTimeText;

	private TextView luckyNumberText;

	private LinearLayout ongoingLayout;

	private RelativeLayout countDownLayout;

	private TextView notAnnouncedText;

	private LinearLayout announcedLayout;

	private RelativeLayout alreadyJoinedLayout;

	private TextView userParticipateText;
	
	/**
	 * Package-visible so DotPageChangeListener can read it. It is rebuilt by buildDots and emptied
	 * by loadNextPeriod.
	 */
	List<View> dotViews;
	private TextView showStatusText;
	
	private ParticipantAdapter participantAdapter;
	private String userId;
	/**
	 * Holds one reply page of participants with "false" users filtered out; it is emptied once
	 * appended to participateList.
	 */
	private List<ParticipateUserInfo> participateUsers;
	
	/**
	 * Accumulates participants across pages and is the list the adapter shows. Only loadNextPeriod
	 * clears it.
	 */
	private List<ParticipateUserInfo> participateList = new ArrayList<ParticipateUserInfo>();
	private CommoditySecondDetailsInfo secondDetails;
	
	private int page = 0;
	private String commodityId;
	
	/**
	 * Set at the end of onCreateView; requestLotteryUpdate and the ProductDetails branch of
	 * onSuccess use it.
	 */
	private CommodityDetailsActivity activity;
	
	private CommodityDetailsInfo commodityInfo;

	private TextView noRecordText;
	
	/**
	 * Set when a lottery update succeeds and cleared by the next ProductDetails reply.
	 */
	private boolean refreshPending;
	
	/**
	 * Carries the delayed refresh; onDestroy removes everything posted to it.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Treats time as whole seconds since the epoch, multiplies by 1000 for Date and formats in the
	 * device's default time zone. A value with a decimal point or other non-digit text throws
	 * NumberFormatException, which is why the callers strip the fraction first.
	 */
	public static String formatTime(String time){
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    long lt = Long.valueOf(time);
	    Date date = new Date(lt*1000);
	    return sdf.format(date);
	}

	private BannerPagerAdapter bannerAdapter;

	private CommodityDetailsInfo commodity;
	
	/**
	 * Order matters here. initViews must run before setupPageListener, which uses viewPager, and
	 * loadUserId must run before requestDetails puts uid in the params.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_commodity_details, container, false);
		initViews(view);
		loadUserId();
		requestDetails(true);
		setupPageListener();
		activity = (CommodityDetailsActivity) getActivity();
		return view;
	}

	private void loadUserId() {
		userId = SharedPreferencesUtil.getString(getActivity(), "uid", "uid", "");
	}
	
	/**
	 * The header is inflated on its own and added to the XListView, so every header widget is
	 * looked up on headView rather than view. Pull-to-load starts disabled and is turned on once a
	 * non-empty participant page arrives.
	 */
	private void initViews(View view) {
		
		listView = (XListView)view.findViewById(R.id.container_commodity_details_fragment);
		
		View headView = View.inflate(getActivity(), R.layout.commodity_details_fragment_header,null);
		
		viewPager = (ViewPager)headView.findViewById(R.id.commodity_details_fragment_view_pager);
		dotLayout = (LinearLayout)headView.findViewById(R.id.ll_dot);
		ongoingLayout = (LinearLayout)headView.findViewById(R.id.ll_ongoing);
		announcedNoticeLayout = (LinearLayout)headView.findViewById(R.id.ll_announced_notice);
		
		noRecordText = (TextView)headView.findViewById(R.id.tv_no_record);
		
		RelativeLayout graphicDetails = (RelativeLayout)headView.findViewById(R.id.rl_graphic_details);
		RelativeLayout pastPeriods = (RelativeLayout)headView.findViewById(R.id.rl_past_periods);
		RelativeLayout shareOrder = (RelativeLayout)headView.findViewById(R.id.rl_share_order);
		totalPersonText = (TextView)headView.findViewById(R.id.tv_total_person_number);
		stageNumberText = (TextView)headView.findViewById(R.id.tv_stage_number);
		participateNumberText = (TextView)headView.findViewById(R.id.tv_participate_number);
		surplusNumberText = (TextView)headView.findViewById(R.id.tv_surplus_number);
		progressView = (SpringProgressView)headView.findViewById(R.id.pb_progressbar);
		alreadyJoinedLayout = (RelativeLayout)headView.findViewById(R.id.rl_already_canyu);
		
		notAnnouncedText = (TextView)headView.findViewById(R.id.tv_not_announced);
		winnerImage = (ImageView)headView.findViewById(R.id.iv_user_img);
		winnerNameText = (TextView)headView.findViewById(R.id.tv_winning_name);
		joinNumberText = (TextView)headView.findViewById(R.id.tv_join_number);
		announcedTimeText = (TextView)headView.findViewById(R.id.tv_announced_time);
		luckyNumberText = (TextView)headView.findViewById(R.id.tv_lucky_number);
		announcedLayout = (LinearLayout)headView.findViewById(R.id.ll_announced);
		
		userParticipateText = (TextView)headView.findViewById(R.id.tv_user_can_yu);
		showStatusText = (TextView)headView.findViewById(R.id.tv_is_whether_show);
		descriptionText = (TextView)headView.findViewById(R.id.tv_commodity_description);
		countDownLayout = (RelativeLayout)headView.findViewById(R.id.rl_count_down);
		countDownText = (TextView)headView.findViewById(R.id.tv_commodity_time_count_down);
		TextView checkCalculationDetailsText = (TextView)headView.findViewById(R.id.tv_check_calculation_details);
		// setFlags replaces all paint flags, so anti-aliasing is switched back on right after.
		checkCalculationDetailsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		checkCalculationDetailsText.getPaint().setAntiAlias(true);
		checkCalculationDetailsText.setOnClickListener(this);
		checkResultText = (TextView)headView.findViewById(R.id.tv_check_result);
		checkResultText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		checkResultText.getPaint().setAntiAlias(true);
		checkResultText.setOnClickListener(this);
		// The header is added before setAdapter, because older Android ListViews reject headers
		// added after an adapter is set.
		listView.addHeaderView(headView);
		listView.setPullLoadEnable(false);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setCallback(this);
		listView.setIsAutoLoadMore(false);
		// The adapter is given participateList itself, which refreshParticipants later appends to.
		participantAdapter = new ParticipantAdapter(getActivity(),participateList);
		listView.setAdapter(participantAdapter);
		TextView checkMyCode = (TextView)headView.findViewById(R.id.tv_check_my_code);
		checkMyCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		checkMyCode.getPaint().setAntiAlias(true);
		checkMyCode.setOnClickListener(this);
		graphicDetails.setOnClickListener(this);
		pastPeriods.setOnClickListener(this);
		shareOrder.setOnClickListener(this);
	}
	
	
	/**
	 * Sends commodityId, plus uid when it is non-null, under tag ProductDetails. It is called with
	 * true on first load and for the next period, and with false from the delayed refresh.
	 */
	void requestDetails(boolean showProgressDialog) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("commodityId", commodityId);
		if (userId!=null) {
			params.put("uid", userId);
		}
		Log.i("commodityId", ""+commodityId);
		CommonRequest.send(getActivity(),"api/exhibition/ProductDetails", params, this, "ProductDetails","POST",showProgressDialog,true);
	}
	
	private void setupPageListener() {
		viewPager.addOnPageChangeListener(new DotPageChangeListener(this));
	}
	
	/**
	 * Builds one 225 dp tall ImageView per picture name and loads each from the uploads base URL,
	 * with base_picture as placeholder. With no pictures, bannerImages keeps its previous value
	 * (null on first load), and buildDots still passes that value on to the adapter.
	 */
	private void loadBannerImages() {
		if (pictureUrls.size()>0) {
			bannerImages = new ArrayList<ImageView>();
			for(int i=0;i<pictureUrls.size();i++) {
				ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dpToPx(getActivity(), 225));
				imageView.setLayoutParams(params);
				ImageLoader2.loadImage(imageView, "http://www.shop.example/statics/uploads/"+pictureUrls.get(i), R.drawable.base_picture);
				bannerImages.add(imageView);
			}
		}
		buildDots();
	}
	
	/**
	 * Appends a 5 dp dot with 2 dp side margins for each picture, with only the first enabled,
	 * then updates the adapter. Existing dots in dotLayout are not removed here; loadNextPeriod
	 * removes them.
	 */
	private void buildDots() {
		dotViews = new ArrayList<View>();
		
		if (pictureUrls.size()> 0) {
			
			for(int i=0;i<pictureUrls.size();i++) {
				View dot = new View(getActivity());
				dotViews.add(dot);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getActivity(), 5), DensityUtil.dpToPx(getActivity(), 5));
				params.setMargins(DensityUtil.dpToPx(getActivity(), 2), 0, DensityUtil.dpToPx(getActivity(), 2), 0);
				if (i==0) {
					dotViews.get(i).setEnabled(true);
				}else {
					dotViews.get(i).setEnabled(false);
				}
				dot.setBackgroundResource(R.drawable.selector_dot);
				dot.setLayoutParams(params);
				dotLayout.addView(dot);
			}
		}
		updateBannerAdapter();
	}
	
	
	/**
	 * Creates the adapter and binds it to viewPager only once. Later calls swap the image list
	 * into the same adapter and notify it.
	 */
	private void updateBannerAdapter() {
		if (bannerAdapter!=null) {
			bannerAdapter.setImages(bannerImages);
			bannerAdapter.notifyDataSetChanged();
		} else {
			bannerAdapter = new BannerPagerAdapter(bannerImages);
			viewPager.setAdapter(bannerAdapter);
		}
	}
	/**
	 * The countdown timer reaches this through the listener set in updateDetailView. It stores the
	 * commodity passed in and then posts the lottery update.
	 */
	@Override
	public void onCountDownFinished(TextView countDownView, CommodityDetailsInfo commodity) {
		this.commodityInfo = commodity;
		requestLotteryUpdate();
	}

	/**
	 * commodityInfo must already be set by onCountDownFinished.
	 */
	private void requestLotteryUpdate() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("gid",commodityInfo.getId());
		params.put("code", "yiyuanyigou");
		// Uses the activity field rather than getActivity(), so onCreateView must have run first.
		// No progress dialog is shown.
		CommonRequest.send(activity, "api/exhibition/lotteryupdate", params, this, "lotteryupdate","POST",false,true);
	}

	@Override
	public void onSuccess(HttpRequest request, CommonResponse response) {
		// Ends the list's load-more state for every reply, whatever its tag.
		listView.stopLoadMore(true);
		if (response!=null) {
			String statusCode = response.getStatu();
			// The tags are ProductDetails, benqi (one participant page) and lotteryupdate; any
			// other tag is ignored.
			switch (request.getTag().toString()) {
			case "ProductDetails":
				Log.i("commodityDetails", response.toString());
				if ("0".equals(statusCode)) {
					// The data payload is a JSON object here and is re-parsed into
					// CommoditySecondDetailsInfo through its string form.
					secondDetails = JSONObject.parseObject(((JSONObject)response.getData()).toString(), CommoditySecondDetailsInfo.class);
					// On the refresh that follows a lottery update, only the header is redrawn;
					// the banner, participant list and activity are left as they are.
					if (refreshPending) {
						updateDetailView();
						refreshPending = false;
						return;
					}
					pictureUrls = secondDetails.getPicarr();
					
					// Every reply rebuilds the banner, so the next period shows its own pictures.
					if (!imagesLoaded) {
						loadBannerImages();
						imagesLoaded = true;
					}
					
					imagesLoaded = false;	
					updateDetailView();
					// Requests the participant page stored in page, which is 0 on first load and
					// after loadNextPeriod.
					requestParticipants();
					
					//update commodity in activity
					activity.updateCommodity(secondDetails);
					return;
				}
				// any other status falls through to the participant list status handling
			case "benqi":
				// Status 0 appends a page, status 2 disables load-more, and any other status does
				// nothing. For example, a ProductDetails reply with status 2 falls through to
				// here, disables load-more and shows noRecordText if the list is empty.
				if ("0".equals(statusCode)) {
					participateUsers = new ArrayList<ParticipateUserInfo>();
					JSONArray jsonArray = (JSONArray)response.getData();
					if (jsonArray.size()>0) {
						for(int i=0;i<jsonArray.size();i++) {
							JSONObject entry = (JSONObject)jsonArray.get(i);
							// Entries whose user field is the string "false" are skipped. An entry
							// with no user field makes toString throw NullPointerException.
							if (!(entry.get("user").toString()).equals("false")) {
								ParticipateUserInfo participantInfo = JSONObject.parseObject((entry).toString(), ParticipateUserInfo.class);
								participateUsers.add(participantInfo);
							}
						}
						// Load-more is enabled for any non-empty reply, even when every entry was
						// filtered out. In that case the list and noRecordText stay as they are.
						listView.setPullLoadEnable(true);
						if( participateUsers.size() == 0){
							return;
						}
						noRecordText.setVisibility(View.GONE);
						refreshParticipants();
					}
					
				}else if ("2".equals(statusCode)) {
					listView.setPullLoadEnable(false);
					if (participateList.size() == 0) {
						noRecordText.setVisibility(View.VISIBLE);
					}else{
						CommonToast.makeToast(getActivity(), "暂无更多记录", Toast.LENGTH_SHORT).show();
					}
				} 
				break;
			case "lotteryupdate":
				// Status 0 and status 4 both schedule the refresh. It is posted through handler so
				// that onDestroy can cancel it.
				if ("0".equals(statusCode)||"4".equals(statusCode)) {
					refreshPending = true;
					handler.postDelayed(new FragmentRefreshRunnable(this), 2000);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Chooses a layout from q_showtime and q_user: "N" with no winner shows the ongoing view with
	 * its progress bar, "N" with a winner shows the announced view, and "Y" shows the countdown.
	 * Any other value, such as null, leaves the status layouts as they were. The user's
	 * participation section is updated in every case.
	 */
	private void updateDetailView() {
		String isShowTime = secondDetails.getQ_showtime();
		Log.i("isShowTime", "" + isShowTime);
		// Falls back to the title when the description is null or empty.
		if (secondDetails.getDescription()==null || secondDetails.getDescription().equals("")) {
			descriptionText.setText(secondDetails.getTitle());
		}else {
			descriptionText.setText(secondDetails.getDescription());
		}
		if (secondDetails.getQ_user() == null && "N".equals(isShowTime)) {
			ongoingLayout.setVisibility(View.VISIBLE);
			announcedNoticeLayout.setVisibility(View.GONE);
			countDownLayout.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			alreadyJoinedLayout.setVisibility(View.VISIBLE);
			totalPersonText.setText(secondDetails.getZongrenshu());
			stageNumberText.setText(secondDetails.getQishu());
			participateNumberText.setText(secondDetails.getCanyurenshu());
			surplusNumberText.setText(secondDetails.getShenyurenshu());
			// zongrenshu and canyurenshu must be integer strings; Integer.valueOf throws on null
			// or on other text.
			progressView.setMaxCount(Integer.valueOf(secondDetails.getZongrenshu()));
			progressView.setCurrentCount(Integer.valueOf(secondDetails.getCanyurenshu()));
			showStatusText.setText("进行中");
		}else if ("N".equals(isShowTime) && secondDetails.getQ_user() !=null) {
			ongoingLayout.setVisibility(View.GONE);
			countDownLayout.setVisibility(View.GONE);
			announcedNoticeLayout.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(winnerImage, "http://www.shop.example/statics/uploads/"+secondDetails.getQ_user().getImg(),R.drawable.base_picture);

			String userName = secondDetails.getQ_user().getUsername();
			String phone = secondDetails.getQ_user().getMobile();
			if (userName!=null && !userName.equals("")) {
				winnerNameText.setText(secondDetails.getQ_user().getUsername());
			}else if(phone != null && !phone.equals("")) {
				// Keeps characters 0–2 and 7–10, so 12345678901 becomes 123****8901. A number
				// shorter than 11 characters throws StringIndexOutOfBoundsException.
				winnerNameText.setText(phone.substring(0, 3)+"****"+phone.substring(7, 11));
			}else {
				String email = secondDetails.getQ_user().getEmail();
				if (email != null) {		
					winnerNameText.setText(email.substring(0, 3)+"****"+email.substring(email.indexOf("@"), email.length()));
				}
			}
			joinNumberText.setText(secondDetails.getCanyurenshu1());
			String endTime = secondDetails.getQ_end_time();			
			// Keeps only the digits before the dot, so "123.45" becomes 123. Integer.parseInt
			// throws for second counts above 2147483647.
			if (endTime.contains(".")) {
				int time = Integer.parseInt(endTime.substring(0,endTime.indexOf(".")));
				announcedTimeText.setText(formatTime(String.valueOf(time)));
			}else{
				announcedTimeText.setText(formatTime(endTime));
			}
			
			luckyNumberText.setText(secondDetails.getQ_user_code());
			showStatusText.setText("已揭晓");
		}else if ("Y".equals(isShowTime)) {
			ongoingLayout.setVisibility(View.VISIBLE);
			announcedNoticeLayout.setVisibility(View.GONE);
			countDownLayout.setVisibility(View.VISIBLE);
			totalPersonText.setText(secondDetails.getZongrenshu());
			stageNumberText.setText(secondDetails.getQishu());
			progressView.setVisibility(View.GONE);
			alreadyJoinedLayout.setVisibility(View.GONE);
			
			// Both values are in seconds. For example, an end of 1000 and a now of 940 leave 60 s,
			// passed to the timer as 60000 ms. An end time already past gives a negative duration.
			long currentTime = System.currentTimeMillis()/1000;
			String qEndTime = secondDetails.getQ_end_time();
			
			if (qEndTime!=null) {
				Long endTime;
				if (qEndTime.contains(".")) {
					endTime = Long.valueOf(Long.parseLong(qEndTime.substring(0, qEndTime.indexOf("."))));
				}else {
					endTime = Long.valueOf(qEndTime);
				}
				long countDownTime = endTime-currentTime;
				// Cancelling the earlier timer first keeps two timers from writing to
				// countDownText after a redraw.
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
				countDownTimer = new LotteryCountDownTimer(countDownTime*1000, 10, countDownText,commodity);
				countDownTimer.setListener(this);
				countDownTimer.start();
			}
			
		}
		String noOfParticipate = secondDetails.getUsercanyu();
		// The user's count is shown only when it is non-null, not "0", and the user is logged in.
		if (noOfParticipate==null || "0".equals(noOfParticipate) || !LoginStateUtil.isLoggedIn()) {
			notAnnouncedText.setVisibility(View.VISIBLE);
			announcedLayout.setVisibility(View.GONE);
		}else {
			notAnnouncedText.setVisibility(View.GONE);
			announcedLayout.setVisibility(View.VISIBLE);
			userParticipateText.setText(noOfParticipate);
		}
	}
	

	/**
	 * Appends the latest page to participateList, empties participateUsers for the next reply, and
	 * hands the same list back to the adapter.
	 */
	private void refreshParticipants() {
		participateList.addAll(participateUsers);
		if (participateUsers != null) {
			participateUsers.removeAll(participateUsers);
		}
		
		if (participantAdapter != null) {
			participantAdapter.setParticipants(participateList);
			participantAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(HttpRequest request, String errorCode, String errorMsg) {
		// Any failed request, whatever its tag, only shows a retry toast; no state is changed.
		CommonToast.makeToast(getActivity(), "刷新页面失败,请重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Neither the countdown nor a pending refresh may run once the screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Must be called before onCreateView. The countdown branch of updateDetailView hands this
	 * commodity to its timer.
	 */
	public void setCommodity(CommodityDetailsInfo commodity) {
		this.commodity = commodity;
		commodityId = commodity.getId();
	}

	/**
	 * page starts at 0, is raised by onLoadMore and set back to 0 by loadNextPeriod.
	 */
	public void requestParticipants() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("commodityId", commodityId);
		// page is sent as a decimal string, and every page request shows the progress dialog.
		params.put("page",""+page);
		CommonRequest.send(getActivity(),"api/exhibition/benqi", params, this, "benqi","POST",true,true);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request, so the first load-more asks for page 1. A failed
		// request still leaves page raised.
		page++;
		requestParticipants();
	}
	
	/**
	 * Needs secondDetails to be loaded. commodityId is overwritten with xiaqi before the check, so
	 * when xiaqi is null commodityId becomes null and only a toast is shown.
	 */
	public void loadNextPeriod() {
		//request next period details; its participants are requested afterwards
		commodityId = secondDetails.getXiaqi();
		if (commodityId!=null) {
			//clear participants
			if (participateList.size()!=0) {
				participateList.removeAll(participateList);
			}
			
			//clear pictures
			if (pictureUrls.size()!=0) {
				// Banner parts are cleared only when pictures were listed; in that case
				// loadBannerImages already created bannerImages and bannerAdapter on the earlier
				// reply.
				pictureUrls.removeAll(pictureUrls);
				bannerImages.removeAll(bannerImages);
				bannerAdapter.notifyDataSetChanged();
				dotViews.removeAll(dotViews);
				dotLayout.removeAllViews();
			}
			
			//request details
			page = 0;
			imagesLoaded = false;
			requestDetails(true);
		}else {
			CommonToast.makeToast(getActivity(), "没有下一期了", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The setClass branches share this Intent, while the calculation branch builds its own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_check_calculation_details:
		case R.id.tv_check_result:
			Intent calculationIntent = new Intent(getActivity(),CalculationDetailsActivity.class);
			// Before the first details reply has arrived, this extra is null.
			calculationIntent.putExtra("commodityDetails", secondDetails);
			getActivity().startActivity(calculationIntent);
			break;

		case R.id.tv_check_my_code:
			// Copies the title, the user's participation count, huode and the end time onto the
			// commodity given to setCommodity, changing that object in place before passing it on.
			commodity.setShopname(secondDetails.getTitle());
			commodity.setGonumber(secondDetails.getUsercanyu());
			commodity.setHuode(secondDetails.getHuode());
			commodity.setQ_end_time(secondDetails.getQ_end_time());
			intent.setClass(getActivity(), ShoppingRecordDetailsActivity.class);
			intent.putExtra("commodityRecord",commodity);
			startActivity(intent);
			break;
			
		case R.id.rl_graphic_details:
			intent.setClass(getActivity(), GraphicDetailsActivity.class);
			intent.putExtra("commodityId", commodityId);
			getActivity().startActivity(intent);
			break;
			
		case R.id.rl_past_periods:
			intent.setClass(getActivity(), PreviousAnnouncedActivity.class);
			intent.putExtra("commodityId", commodityId);
			getActivity().startActivity(intent);
			break;
			
		case R.id.rl_share_order:
			intent.setClass(getActivity(), ShareOrderActivity.class);
			intent.putExtra("flag", false);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}

}
