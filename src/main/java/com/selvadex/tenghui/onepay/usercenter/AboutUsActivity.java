/*
 * Shows a static about page. initViews sets the title and shows the back arrow, whose click
 * finishes the activity, and the data and listener hooks do nothing.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void initViews() {
        TextView textView = (TextView) findViewById(R.id.tv_title_text);
        textView.setText("关于我们");
        textView.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) findViewById(R.id.iv_title_back_button);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any other id falls to default.
        switch (v.getId()){
            case R.id.iv_title_back_button:
                finish();
                break;
            default:
                break;
        }

    }
}
