/*
 * Shows the service agreement page in a WebView, with a title bar whose back button closes the
 * screen.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;

public class ServiceAgreementActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("服务协议");
        titleText.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findViewById(R.id.iv_title_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // With overview mode below, the page is zoomed out so its full width fits the screen.
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl("http://www.service.example/?/mobile/mobile/terms_app");
        // The client is attached after the first loadUrl call.
        webView.setWebViewClient(new ServiceWebViewClient());
    }

    /**
     * Loading the URL in the same view and returning true keeps every followed link inside this
     * WebView instead of handing it to another app.
     */
    private class ServiceWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_agreement;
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
