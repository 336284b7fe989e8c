/*
 * Static beginner help screen built from the activity_beginner_guide layout. The code only sets
 * the title text, shows the back button and finishes the activity when that button is tapped. The
 * data and listener hooks are left empty, so the screen makes no requests and keeps no state.
 */
package com.selvadex.tenghui.onepay.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;

public class BeginnerGuideActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("新手帮助");
        titleText.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findViewById(R.id.iv_title_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_beginner_guide;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_back_button:
                finish();
                break;
        }
    }
}
