/*
 * Shows the category picker inside AllCommodityFragment's content frame: ten tappable rows, each
 * with a label and a check image. A tap sends a label and id to the parent through setCategory. It
 * then repaints every label and check so that only the tapped row is red and checked, and asks the
 * parent to show the goods list again. The parent filters the list by the id just stored and hides
 * this panel. All ten click cases have the same shape and differ only in the label, the id and
 * which text and check are highlighted.
 */
package com.selvadex.tenghui.onepay.commodity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.TimedRefreshFragment;

public class ClassificationFragment extends TimedRefreshFragment implements
		View.OnClickListener {

	/**
	 * Taken from getParentFragment in onCreateView, so this fragment works only as a child of
	 * AllCommodityFragment; any other parent makes the cast throw ClassCastException. The parent
	 * adds it through its child fragment manager, which keeps that true.
	 */
	private AllCommodityFragment parentFragment;
	private SortingFragment sortFragment;

	/**
	 * Label of each row; the selected one is painted R.color.red and the rest R.color.black.
	 */
	private TextView allCommodityText;
	private TextView digitalText;
	private TextView computerText;
	private TextView householdText;
	private TextView luxuryText;
	private TextView foodText;
	private TextView cosmeticText;
	private TextView generalClothesText;
	private TextView carHouseText;
	private TextView otherText;

	/**
	 * Check image of each row, VISIBLE only on the selected row. departmentCheck is paired with
	 * generalClothesText, so those two always change together.
	 */
	private ImageView allCommodityCheck;
	private ImageView digitalCheck;
	private ImageView computerCheck;
	private ImageView householdCheck;
	private ImageView luxuryCheck;
	private ImageView foodCheck;
	private ImageView cosmeticCheck;
	private ImageView departmentCheck;
	private ImageView carHouseCheck;
	private ImageView otherCheck;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built before the parent is read. Clicks can only arrive after this method
		// returns, so parentFragment is set before any onClick runs.
		View view = inflater.inflate(R.layout.fragment_classification, null);
		initViews(view);
		parentFragment = (AllCommodityFragment) getParentFragment();
		sortFragment = new SortingFragment();
		return view;
	}

	/**
	 * Looks up the ten row layouts, ten labels and ten check images, then registers this fragment
	 * as click listener on the rows only. The row layouts stay local; afterwards they are reached
	 * only through the ids that onClick switches on.
	 */
	public void initViews(View view) {
		// 全部商品
		RelativeLayout allCommodityLayout = (RelativeLayout) view
				.findViewById(R.id.rl_all_commodity_classification_fragment);
		// 手机数码
		RelativeLayout digitalLayout = (RelativeLayout) view
				.findViewById(R.id.rl_digital_classification_fragment);
		// 电脑
		RelativeLayout computerLayout = (RelativeLayout) view
				.findViewById(R.id.rl_computer_classification_fragment);
		// 家用电器
		RelativeLayout householdLayout = (RelativeLayout) view
				.findViewById(R.id.rl_household_appliances_classification_fragment);
		// 奢侈品
		RelativeLayout luxuryLayout = (RelativeLayout) view
				.findViewById(R.id.rl_Luxury_classification_fragment);
		// 化妆个护
		RelativeLayout foodLayout = (RelativeLayout) view
				.findViewById(R.id.rl_food_beverage_classification_fragment);
		// 金银珠宝
		RelativeLayout makeupLayout = (RelativeLayout) view
				.findViewById(R.id.rl_makeup_classification_fragment);
		// 易购超市
		RelativeLayout departmentLayout = (RelativeLayout) view
				.findViewById(R.id.rl_department_classification_fragment);
		// 汽车/房子
		RelativeLayout carHouseLayout = (RelativeLayout) view
				.findViewById(R.id.rl_car_house_classification_fragment);
		// 其他
		RelativeLayout otherLayout = (RelativeLayout) view
				.findViewById(R.id.rl_other_classification_fragment);

		// Labels use tv_ ids that are named apart from the rl_ rows and iv_ checks. Which label
		// goes with which check is fixed only by the onClick cases.
		allCommodityText = (TextView) view
				.findViewById(R.id.tv_all_commodity);
		digitalText = (TextView) view.findViewById(R.id.tv_mobile_digital);
		computerText = (TextView) view.findViewById(R.id.tv_computer_work);
		householdText = (TextView) view
				.findViewById(R.id.tv_household_appliances);
		luxuryText = (TextView) view.findViewById(R.id.tv_luxury);
		foodText = (TextView) view.findViewById(R.id.tv_foods_drinks);
		cosmeticText = (TextView) view.findViewById(R.id.tv_cosmetic);
		generalClothesText = (TextView) view
				.findViewById(R.id.tv_general_clothes);
		carHouseText = (TextView) view.findViewById(R.id.tv_car_house);
		otherText = (TextView) view.findViewById(R.id.tv_other);

		// Check ids follow the row names, for example iv_makeup_ with rl_makeup_, while the labels
		// use names such as tv_cosmetic.
		allCommodityCheck = (ImageView) view
				.findViewById(R.id.iv_all_commodity_select_classification_fragment);
		digitalCheck = (ImageView) view
				.findViewById(R.id.iv_digital_select_classification_fragment);
		computerCheck = (ImageView) view
				.findViewById(R.id.iv_computer_select_classification_fragment);
		householdCheck = (ImageView) view
				.findViewById(R.id.iv_household_appliances_select_classification_fragment);
		luxuryCheck = (ImageView) view
				.findViewById(R.id.iv_Luxury_select_classification_fragment);
		foodCheck = (ImageView) view
				.findViewById(R.id.iv_food_beverage_select_classification_fragment);
		cosmeticCheck = (ImageView) view
				.findViewById(R.id.iv_makeup_select_classification_fragment);
		departmentCheck = (ImageView) view
				.findViewById(R.id.iv_department_select_classification_fragment);
		carHouseCheck = (ImageView) view
				.findViewById(R.id.iv_car_house_select_classification_fragment);
		otherCheck = (ImageView) view
				.findViewById(R.id.iv_other_select_classification_fragment);

		// Each row id registered here has a matching case in onClick. A new row needs both a
		// listener line and a case, or its taps do nothing.
		allCommodityLayout.setOnClickListener(this);
		digitalLayout.setOnClickListener(this);
		computerLayout.setOnClickListener(this);
		departmentLayout.setOnClickListener(this);

		householdLayout.setOnClickListener(this);
		luxuryLayout.setOnClickListener(this);
		foodLayout.setOnClickListener(this);
		makeupLayout.setOnClickListener(this);
		carHouseLayout.setOnClickListener(this);

		otherLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped row's id. Each case first stores a label and id in the parent,
		// then sets all ten labels and all ten checks, so the highlight never depends on which row
		// was selected before.
		switch (v.getId()) {
		case R.id.rl_all_commodity_classification_fragment: {
			// Picking this row after another one restores the empty id, and the label "全部商品"
			// replaces the previous one in the parent's header.
			parentFragment.setCategory("全部商品", "");
			// Of the ten labels only this one turns red, and only allCommodityCheck stays visible;
			// the nine other pairs are set black and GONE below.
			allCommodityText.setTextColor(getResources().getColor(R.color.red));
			allCommodityCheck.setVisibility(View.VISIBLE);
			digitalText
					.setTextColor(getResources().getColor(R.color.black));
			digitalCheck.setVisibility(View.GONE);
			computerText.setTextColor(getResources()
					.getColor(R.color.black));
			computerCheck.setVisibility(View.GONE);
			householdText.setTextColor(getResources().getColor(
					R.color.black));
			householdCheck.setVisibility(View.GONE);
			luxuryText.setTextColor(getResources()
					.getColor(R.color.black));
			luxuryCheck.setVisibility(View.GONE);
			foodText.setTextColor(getResources()
					.getColor(R.color.black));
			foodCheck.setVisibility(View.GONE);
			cosmeticText.setTextColor(getResources().getColor(
					R.color.black));
			cosmeticCheck.setVisibility(View.GONE);
			generalClothesText.setTextColor(getResources().getColor(
					R.color.black));
			// generalClothesText and departmentCheck form one pair, so they are cleared side by
			// side.
			departmentCheck.setVisibility(View.GONE);
			carHouseText.setTextColor(getResources().getColor(
					R.color.black));
			carHouseCheck.setVisibility(View.GONE);
			otherText.setTextColor(getResources().getColor(
					R.color.black));
			otherCheck.setVisibility(View.GONE);
			// This call must follow setCategory, because showCommodityList reads classificationId to
			// filter the list. Calling it first would filter by the previous category.
			// showCommodityList also clears the parent's panel flag, so the next header tap opens a
			// panel again.
			parentFragment.showCommodityList();
			break;
		}
		case R.id.rl_digital_classification_fragment: {
			// Stores id "50" with label "手机数码". The parent keeps the id in classificationId and
			// shows the label in its header, and the list receives "50" when showCommodityList
			// runs at the end of this case.
			parentFragment.setCategory("手机数码", "50");
			allCommodityText
					.setTextColor(getResources().getColor(R.color.black));
			allCommodityCheck.setVisibility(View.GONE);
			// digitalText and digitalCheck are the pair highlighted for this row; the others are
			// cleared so a previously red row does not stay marked.
			digitalText.setTextColor(getResources().getColor(R.color.red));
			digitalCheck.setVisibility(View.VISIBLE);
			computerText.setTextColor(getResources().getColor(R.color.black));
			computerCheck.setVisibility(View.GONE);
			householdText.setTextColor(getResources().getColor(R.color.black));
			householdCheck.setVisibility(View.GONE);
			luxuryText.setTextColor(getResources().getColor(R.color.black));
			luxuryCheck.setVisibility(View.GONE);
			foodText.setTextColor(getResources().getColor(R.color.black));
			foodCheck.setVisibility(View.GONE);
			cosmeticText.setTextColor(getResources().getColor(R.color.black));
			cosmeticCheck.setVisibility(View.GONE);
			generalClothesText
					.setTextColor(getResources().getColor(R.color.black));
			departmentCheck.setVisibility(View.GONE);
			carHouseText.setTextColor(getResources().getColor(R.color.black));
			carHouseCheck.setVisibility(View.GONE);
			otherText.setTextColor(getResources().getColor(R.color.black));
			otherCheck.setVisibility(View.GONE);
			parentFragment.showCommodityList();
			break;
		}
		case R.id.rl_computer_classification_fragment: {
			// Id "13" with label "电脑办公". The parent header shows this literal string, not the
			// row's own TextView text.
			parentFragment.setCategory("电脑办公", "13");
			allCommodityText
					.setTextColor(getResources().getColor(R.color.black));
			allCommodityCheck.setVisibility(View.GONE);
			digitalText.setTextColor(getResources().getColor(R.color.black));
			digitalCheck.setVisibility(View.GONE);
			// Highlighted pair: computerText and computerCheck.
			computerText.setTextColor(getResources().getColor(R.color.red));
			computerCheck.setVisibility(View.VISIBLE);
			householdText.setTextColor(getResources().getColor(R.color.black));
			householdCheck.setVisibility(View.GONE);
			luxuryText.setTextColor(getResources().getColor(R.color.black));
			luxuryCheck.setVisibility(View.GONE);
			foodText.setTextColor(getResources().getColor(R.color.black));
			foodCheck.setVisibility(View.GONE);
			cosmeticText.setTextColor(getResources().getColor(R.color.black));
			cosmeticCheck.setVisibility(View.GONE);
			generalClothesText
					.setTextColor(getResources().getColor(R.color.black));
			departmentCheck.setVisibility(View.GONE);
			carHouseText.setTextColor(getResources().getColor(R.color.black));
			carHouseCheck.setVisibility(View.GONE);
			otherText.setTextColor(getResources().getColor(R.color.black));
			otherCheck.setVisibility(View.GONE);
			parentFragment.showCommodityList();
			break;
		}
		case R.id.rl_household_appliances_classification_fragment: {
			// Id "31", label "家用电器". A second tap on the row that is already selected runs the
			// same steps, so the parent sends the same id to the list again.
			parentFragment.setCategory("家用电器", "31");
			allCommodityText
					.setTextColor(getResources().getColor(R.color.black));
			allCommodityCheck.setVisibility(View.GONE);
			digitalText.setTextColor(getResources().getColor(R.color.black));
			digitalCheck.setVisibility(View.GONE);
			computerText.setTextColor(getResources().getColor(R.color.black));
			computerCheck.setVisibility(View.GONE);
			householdText.setTextColor(getResources().getColor(R.color.red));
			householdCheck.setVisibility(View.VISIBLE);
			luxuryText.setTextColor(getResources().getColor(R.color.black));
			luxuryCheck.setVisibility(View.GONE);
			foodText.setTextColor(getResources().getColor(R.color.black));
			foodCheck.setVisibility(View.GONE);
			cosmeticText.setTextColor(getResources().getColor(R.color.black));
			cosmeticCheck.setVisibility(View.GONE);
			generalClothesText
					.setTextColor(getResources().getColor(R.color.black));
			departmentCheck.setVisibility(View.GONE);
			carHouseText.setTextColor(getResources().getColor(R.color.black));
			carHouseCheck.setVisibility(View.GONE);
			otherText.setTextColor(getResources().getColor(R.color.black));
			otherCheck.setVisibility(View.GONE);
			parentFragment.showCommodityList();
			break;
		}
		case R.id.rl_Luxury_classification_fragment: {
			// Id "14", label "奢侈品"; the repaint below marks luxuryText and luxuryCheck.
			parentFragment.setCategory("奢侈品", "14");
			allCommodityText
					.setTextColor(getResources().getColor(R.color.black));
			allCommodityCheck.setVisibility(View.GONE);
			digitalText.setTextColor(getResources().getColor(R.color.black));
			digitalCheck.setVisibility(View.GONE);
			computerText.setTextColor(getResources().getColor(R.color.black));
			computerCheck.setVisibility(View.GONE);
			householdText.setTextColor(getResources().getColor(R.color.black));
			householdCheck.setVisibility(View.GONE);
			luxuryText.setTextColor(getResources().getColor(R.color.red));
			luxuryCheck.setVisibility(View.VISIBLE);
			foodText.setTextColor(getResources().getColor(R.color.black));
			foodCheck.setVisibility(View.GONE);
			cosmeticText.setTextColor(getResources().getColor(R.color.black));
			cosmeticCheck.setVisibility(View.GONE);
			generalClothesText
					.setTextColor(getResources().getColor(R.color.black));
			departmentCheck.setVisibility(View.GONE);
			carHouseText.setTextColor(getResources().getColor(R.color.black));
			carHouseCheck.setVisibility(View.GONE);
			otherText.setTextColor(getResources().getColor(R.color.black));
			otherCheck.setVisibility(View.GONE);
			parentFragment.showCommodityList();
			break;
		}
		case R.id.rl_food_beverage_classification_fragment: {
			// The rl_food_beverage row sends label "化妆个护" with id "12".
			parentFragment.setCategory("化妆个护", "12");
			allCommodityText
					.setTextColor(getResources().getColor(R.color.black));
			allCommodityCheck.setVisibility(View.GONE);
			digitalText.setTextColor(getResources().getColor(R.color.black));
			digitalCheck.setVisibility(View.GONE);
			computerText.setTextColor(getResources().getColor(R.color.black));
			computerCheck.setVisibility(View.GONE);
			householdText.setTextColor(getResources().getColor(R.color.black));
			householdCheck.setVisibility(View.GONE);
			luxuryText.setTextColor(getResources().getColor(R.color.black));
			luxuryCheck.setVisibility(View.GONE);
			foodText.setTextColor(getResources().getColor(R.color.red));
			// This row highlights foodText and foodCheck, the pair named after the layout rather
			// than after the label sent above.
			foodCheck.setVisibility(View.VISIBLE);
			cosmeticText.setTextColor(getResources().getColor(R.color.black));
			cosmeticCheck.setVisibility(View.GONE);
			generalClothesText
					.setTextColor(getResources().getColor(R.color.black));
			departmentCheck.setVisibility(View.GONE);
			carHouseText.setTextColor(getResources().getColor(R.color.black));
			carHouseCheck.setVisibility(View.GONE);
			otherText.setTextColor(getResources().getColor(R.color.black));
			otherCheck.setVisibility(View.GONE);
			parentFragment.showCommodityList();
			break;
		}
		case R.id.rl_makeup_classification_fragment: {
			// The rl_makeup row sends label "金银珠宝" with id "60" and highlights cosmeticText with
			// cosmeticCheck.
			parentFragment.setCategory("金银珠宝", "60");
			allCommodityText
					.setTextColor(getResources().getColor(R.color.black));
			allCommodityCheck.setVisibility(View.GONE);
			digitalText.setTextColor(getResources().getColor(R.color.black));
			digitalCheck.setVisibility(View.GONE);
			computerText.setTextColor(getResources().getColor(R.color.black));
			computerCheck.setVisibility(View.GONE);
			householdText.setTextColor(getResources().getColor(R.color.black));
			householdCheck.setVisibility(View.GONE);
			luxuryText.setTextColor(getResources().getColor(R.color.black));
			luxuryCheck.setVisibility(View.GONE);
			foodText.setTextColor(getResources().getColor(R.color.black));
			foodCheck.setVisibility(View.GONE);
			cosmeticText.setTextColor(getResources().getColor(R.color.red));
			cosmeticCheck.setVisibility(View.VISIBLE);
			generalClothesText
					.setTextColor(getResources().getColor(R.color.black));
			departmentCheck.setVisibility(View.GONE);
			carHouseText.setTextColor(getResources().getColor(R.color.black));
			carHouseCheck.setVisibility(View.GONE);
			otherText.setTextColor(getResources().getColor(R.color.black));
			otherCheck.setVisibility(View.GONE);
			parentFragment.showCommodityList();
			break;
		}
		case R.id.rl_department_classification_fragment: {
			// The rl_department row sends label "易购超市" with id "32".
			parentFragment.setCategory("易购超市", "32");
			allCommodityText
					.setTextColor(getResources().getColor(R.color.black));
			allCommodityCheck.setVisibility(View.GONE);
			digitalText.setTextColor(getResources().getColor(R.color.black));
			digitalCheck.setVisibility(View.GONE);
			computerText.setTextColor(getResources().getColor(R.color.black));
			computerCheck.setVisibility(View.GONE);
			householdText.setTextColor(getResources().getColor(R.color.black));
			householdCheck.setVisibility(View.GONE);
			luxuryText.setTextColor(getResources().getColor(R.color.black));
			luxuryCheck.setVisibility(View.GONE);
			foodText.setTextColor(getResources().getColor(R.color.black));
			foodCheck.setVisibility(View.GONE);
			cosmeticText.setTextColor(getResources().getColor(R.color.black));
			cosmeticCheck.setVisibility(View.GONE);
			// The red text here is generalClothesText and the visible check is departmentCheck;
			// the two are paired in every case.
			generalClothesText.setTextColor(getResources().getColor(R.color.red));
			departmentCheck.setVisibility(View.VISIBLE);
			carHouseText.setTextColor(getResources().getColor(R.color.black));
			carHouseCheck.setVisibility(View.GONE);
			otherText.setTextColor(getResources().getColor(R.color.black));
			otherCheck.setVisibility(View.GONE);
			parentFragment.showCommodityList();
			break;
		}
		case R.id.rl_car_house_classification_fragment: {
			// Id "33", label "汽车/房子"; the slash is part of the text shown in the parent header.
			parentFragment.setCategory("汽车/房子", "33");
			allCommodityText
					.setTextColor(getResources().getColor(R.color.black));
			allCommodityCheck.setVisibility(View.GONE);
			digitalText.setTextColor(getResources().getColor(R.color.black));
			digitalCheck.setVisibility(View.GONE);
			computerText.setTextColor(getResources().getColor(R.color.black));
			computerCheck.setVisibility(View.GONE);
			householdText.setTextColor(getResources().getColor(R.color.black));
			householdCheck.setVisibility(View.GONE);
			luxuryText.setTextColor(getResources().getColor(R.color.black));
			luxuryCheck.setVisibility(View.GONE);
			foodText.setTextColor(getResources().getColor(R.color.black));
			foodCheck.setVisibility(View.GONE);
			cosmeticText.setTextColor(getResources().getColor(R.color.black));
			cosmeticCheck.setVisibility(View.GONE);
			generalClothesText.setTextColor(getResources().getColor(R.color.black));
			departmentCheck.setVisibility(View.GONE);
			// Highlighted pair: carHouseText and carHouseCheck.
			carHouseText.setTextColor(getResources().getColor(R.color.red));
			carHouseCheck.setVisibility(View.VISIBLE);
			otherText.setTextColor(getResources().getColor(R.color.black));
			otherCheck.setVisibility(View.GONE);
			parentFragment.showCommodityList();
			break;
		}
		case R.id.rl_other_classification_fragment: {
			// Last row: id "15", label "其他". Like the others, it ends by showing the list, which
			// hides this panel through the parent's hideAllFragments.
			parentFragment.setCategory("其他", "15");
			allCommodityText
					.setTextColor(getResources().getColor(R.color.black));
			allCommodityCheck.setVisibility(View.GONE);
			digitalText.setTextColor(getResources().getColor(R.color.black));
			digitalCheck.setVisibility(View.GONE);
			computerText.setTextColor(getResources().getColor(R.color.black));
			computerCheck.setVisibility(View.GONE);
			householdText.setTextColor(getResources().getColor(R.color.black));
			householdCheck.setVisibility(View.GONE);
			luxuryText.setTextColor(getResources().getColor(R.color.black));
			luxuryCheck.setVisibility(View.GONE);
			foodText.setTextColor(getResources().getColor(R.color.black));
			foodCheck.setVisibility(View.GONE);
			cosmeticText.setTextColor(getResources().getColor(R.color.black));
			cosmeticCheck.setVisibility(View.GONE);
			generalClothesText
					.setTextColor(getResources().getColor(R.color.black));
			departmentCheck.setVisibility(View.GONE);
			carHouseText.setTextColor(getResources().getColor(R.color.black));
			carHouseCheck.setVisibility(View.GONE);
			otherText.setTextColor(getResources().getColor(R.color.red));
			otherCheck.setVisibility(View.VISIBLE);
			// The panel is hidden, not removed, from the parent's child fragment manager, so its
			// red label and visible check are still in place when the panel opens again.
			parentFragment.showCommodityList();
			break;
		}
		}
	}

}
