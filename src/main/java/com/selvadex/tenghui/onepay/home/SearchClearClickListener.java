package com.selvadex.tenghui.onepay.home;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {

    final SearchActivity.HistoryAdapter searchState;

    SearchClearClickListener(SearchActivity.HistoryAdapter searchState) {
        this.searchState = searchState;
    }

    @Override
    public void onClick(View v) {
        searchState.activity.clearHistory();
        searchState.activity.historyList.clear();
        searchState.activity.historyListView.setVisibility(View.GONE);
    }
}
