/*
 * Lets a child view inside CalculationDetailsActivity's scrollView handle its own scrolling: while
 * a gesture is in progress, the scroll view is told not to intercept touches, and when the finger
 * lifts, interception is allowed again.
 */
package com.selvadex.tenghui.onepay.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * ScrollView内子视图的触摸监听，解决滑动冲突
 */
class TouchInterceptListener implements View.OnTouchListener {

    final CalculationDetailsActivity activity;

    TouchInterceptListener(CalculationDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //恢复ScrollView的滚动事件
            activity.scrollView.requestDisallowInterceptTouchEvent(false);

        } else {
            //禁止ScrollView拦截触摸事件，由子视图响应滑动
            activity.scrollView.requestDisallowInterceptTouchEvent(true);

        }

        // Returning false leaves the event to the view's normal touch handling.
        return false;
    }
}
