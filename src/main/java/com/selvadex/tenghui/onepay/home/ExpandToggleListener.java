/*
 * Toggles a collapsible section of CalculationDetailsActivity on each click, using the activity's
 * opened flag as shared state: the flag picks which label, icon and layout visibility to apply,
 * and is then flipped so the next click takes the other branch.
 */
package com.selvadex.tenghui.onepay.home;

import android.view.View;

import com.selvadex.tenghui.onepay.R;

/**
 * 展开折叠切换
 */
class ExpandToggleListener implements View.OnClickListener {

    final CalculationDetailsActivity activity;

    ExpandToggleListener(CalculationDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.opened) {
            activity.statusText.setText("展开");
            activity.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.spreads));
            activity.openOrCollectedLayout.setVisibility(View.VISIBLE);
            // The flag is written last in each branch, so it records the state just applied for
            // the next click.
            activity.opened = false;
        } else {
            activity.statusText.setText("收起");
            activity.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.collected));
            activity.openOrCollectedLayout.setVisibility(View.GONE);
            activity.opened = true;
        }
    }
}
