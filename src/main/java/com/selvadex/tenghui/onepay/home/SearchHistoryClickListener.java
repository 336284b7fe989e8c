/*
 * Fills the search box with the text of the tapped history entry.
 */
package com.selvadex.tenghui.onepay.home;

import android.view.View;
import android.widget.AdapterView;

class SearchHistoryClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchHistoryClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped, and every other position maps to historyList index position minus
        // one, so position 3 shows entry 2.
        if (position == 0) {
            return;
        } else {
            activity.searchInput.setText(activity.historyList.get(position - 1));
        }
    }
}
