package com.selvadex.tenghui.onepay.commodity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.TimedRefreshFragment;

/**
 * Sort panel shown inside AllCommodityFragment. A row click sends its label and sort id up to
 * the parent, marks that row alone in red and returns to the list.
 */
public class SortingFragment extends TimedRefreshFragment implements View.OnClickListener {

    /**
     * The rows and the sort id each sends as shopfilter's "sort": 1 popularity, 2 progress,
     * 3 newest, 4 total price.
     */
    private static final int[] ROWS = {R.id.tv_popularity_sorting, R.id.tv_progress_sorting,
            R.id.tv_newest_sorting, R.id.tv_price_sorting};
    private static final String[] SORT_IDS = {"1", "2", "3", "4"};

    private AllCommodityFragment parentFragment;
    private View view;
    private String sortId = "3";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sorting, null);
        // Added through AllCommodityFragment's child fragment manager, so the cast holds.
        parentFragment = (AllCommodityFragment) getParentFragment();
        for (int row : ROWS) {
            view.findViewById(row).setOnClickListener(this);
        }
        recolourRows();
        return view;
    }

    /**
     * AllCommodityFragment passes its current sort id before showing the panel; that row shows
     * in red.
     */
    public void setSortType(String sortType) {
        sortId = sortType;
    }

    private void recolourRows() {
        for (int i = 0; i < ROWS.length; i++) {
            ((TextView) view.findViewById(ROWS[i])).setTextColor(getResources().getColor(
                    SORT_IDS[i].equals(sortId) ? R.color.red : R.color.black));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < ROWS.length; i++) {
            if (ROWS[i] == v.getId()) {
                sortId = SORT_IDS[i];
            }
        }
        parentFragment.setSort(((TextView) v).getText().toString(), sortId);
        recolourRows();
        // Must follow setSort: showCommodityList hands the parent's sort id to the list.
        parentFragment.showCommodityList();
    }
}
