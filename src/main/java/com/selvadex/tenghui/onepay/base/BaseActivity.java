/*
 * Template for the app's activities: subclasses supply a layout id and three setup hooks, and
 * viewById wraps findViewById for them.
 */
package com.selvadex.tenghui.onepay.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Lays out getLayoutId(), then runs initViews, initData and initListeners in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Evaluated per instance from the runtime class, so each subclass gets its own simple name;
     * simpleName starts as the same string.
     */
    protected String TAG = getClass().getSimpleName();
    protected String simpleName = TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The layout is already set here, so the views that initViews looks up exist.
        initViews();
        initData(savedInstanceState);
        initListeners();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListeners();

    protected View viewById(int id) {
        return findViewById(id);
    }
}
