/*
 * Empties the search history on click by calling the activity's clearHistory, emptying the
 * in-memory historyList and hiding the history list view.
 */
package com.selvadex.tenghui.onepay.home;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {

    final SearchActivity.HistoryAdapter historyAdapter;

    SearchClearClickListener(SearchActivity.HistoryAdapter historyAdapter) {
        this.historyAdapter = historyAdapter;
    }

    @Override
    public void onClick(View v) {
        historyAdapter.activity.clearHistory();
        historyAdapter.activity.historyList.clear();
        historyAdapter.activity.historyListView.setVisibility(View.GONE);
    }
}
