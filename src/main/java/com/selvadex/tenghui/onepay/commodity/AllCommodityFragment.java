/*
 * Hosts the all-goods screen: a title bar with a search icon, a category header, a sort header and
 * a content frame that shows one of three child fragments at a time. The list, the category panel
 * and the sort panel are each created on first show and afterwards only hidden or shown.
 * classificationId and sortId hold the current filter. The panels write them through setCategory
 * and setSort, and showCommodityList passes them on to the list. panelOpen makes each header tap
 * alternate between opening a panel and returning to the list.
 */
package com.selvadex.tenghui.onepay.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.TimedRefreshFragment;
import com.selvadex.tenghui.onepay.home.SearchActivity;

public class AllCommodityFragment extends TimedRefreshFragment implements
		View.OnClickListener {

	private CommodityListFragment listFragment;
	private ClassificationFragment classificationFragment;
	private SortingFragment sortFragment;

	private TextView classificationText;
	private TextView sortText;

	private ImageView searchIcon;
	private String classificationId = "";
	/**
	 * These are the filter defaults sent to the list on the first showCommodityList call.
	 * classificationId starts as the same empty id that the all-goods row of ClassificationFragment
	 * sets.
	 */
	private String sortId = "3";

	private String classificationTag;
	private String sortTag;

	/**
	 * True while a panel is showing. A tap on either header with a panel open returns to the list,
	 * even if it was the other header, so moving from one panel to the other takes two taps.
	 */
	private boolean panelOpen = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_commodity, null);
		view.setTag("allCommodityFragment");
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		// 标题
		TextView titleText = (TextView) view.findViewById(R.id.tv_title_text);
		titleText.setText("商品分类");
		titleText.setVisibility(View.VISIBLE);

		// 搜索
		searchIcon = (ImageView) view.findViewById(R.id.iv_title_right_image);
		searchIcon.setVisibility(View.VISIBLE);
		searchIcon.setImageResource(R.drawable.search_iocn);
		searchIcon.setOnClickListener(this);

		// 分类
		RelativeLayout classificationLayout = (RelativeLayout) view
				.findViewById(R.id.rl_classification_all_commodity);
		classificationText = (TextView) view
				.findViewById(R.id.tv_classification_all_commodity);

		// 排序
		RelativeLayout sortLayout = (RelativeLayout) view
				.findViewById(R.id.rl_sort_all_commodity);
		sortText = (TextView) view.findViewById(R.id.tv_sorting_all_commodity);

		classificationLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
	}

	/**
	 * Creates and adds the list on the first call, sends it the current filter, then hides every
	 * child and shows the list. hideAllFragments commits its own transaction before this one, and
	 * pending transactions run in commit order, so the list's hide runs before its show and the
	 * list ends up visible.
	 */
	public void showCommodityList() {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		if (listFragment == null) {
			listFragment = new CommodityListFragment();
			String tag = listFragment.getClass().getSimpleName();
			transaction.add(R.id.fl_content_all_commodity, listFragment,
					tag);
		}
		listFragment.setFilter(classificationId, sortId);
		panelOpen = false;
		hideAllFragments();
		transaction.show(listFragment);
		transaction.commitAllowingStateLoss();
	}

	private void hideAllFragments() {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		if (classificationFragment != null) {
			transaction.hide(classificationFragment);
		}
		if (sortFragment != null) {
			transaction.hide(sortFragment);
		}
		if (listFragment != null) {
			transaction.hide(listFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Updates only the stored id and the header label; the list gets the new id on the next
	 * showCommodityList.
	 */
	public void setCategory(String label, String id) {
		classificationId = id;
		classificationText.setText(label);
	}

	public void showClassificationPanel() {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		if (classificationFragment == null) {
			classificationFragment = new ClassificationFragment();
			classificationTag = classificationFragment.getClass()
					.getSimpleName();
			transaction.add(R.id.fl_content_all_commodity,
					classificationFragment, classificationTag);
		}

		hideAllFragments();
		transaction.show(classificationFragment);
		transaction.commitAllowingStateLoss();
	}

	public void setSort(String label, String id) {
		sortId = id;
		sortText.setText(label);
	}

	/**
	 * Shows the sort panel in the content frame, creating it on first use. The current sortId is
	 * handed to it on every opening, the first one included.
	 */
	public void showSortPanel() {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		if (sortFragment == null) {
			sortFragment = new SortingFragment();
			sortTag = sortFragment.getClass().getSimpleName();
			transaction.add(R.id.fl_content_all_commodity, sortFragment,
					sortTag);
		}
		sortFragment.setSortType(sortId);
		hideAllFragments();
		transaction.show(sortFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_title_right_image: {
			// The host activity must be a MainActivity, or the cast throws ClassCastException; it
			// is stored on SearchActivity before the new activity starts.
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			SearchActivity.setMainActivity((MainActivity) getActivity());
			getActivity().startActivity(intent);
			break;
		}

		case R.id.rl_classification_all_commodity: {
			if (panelOpen) {
				showCommodityList();
				panelOpen = false;
			} else {
				showClassificationPanel();
				panelOpen = true;
			}
			break;
		}
		case R.id.rl_sort_all_commodity: {
			if (panelOpen) {
				showCommodityList();
				panelOpen = false;
			} else {
				showSortPanel();
				panelOpen = true;
			}

			break;
		}

		}

	}
}
