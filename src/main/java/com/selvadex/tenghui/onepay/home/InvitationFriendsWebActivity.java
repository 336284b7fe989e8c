/*
 * Shows the invite-friends page in a WebView under a title bar whose back button closes the
 * activity. initViews sets up the title bar and the WebView and starts loading the page, while the
 * other lifecycle hooks are left empty. A private WebViewClient keeps link clicks inside the same
 * WebView instead of handing them to an external browser.
 */
package com.selvadex.tenghui.onepay.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;

/**
 * 邀请好友
 */
public class InvitationFriendsWebActivity extends BaseActivity implements View.OnClickListener {


    private WebView webView;

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
        tv_title.setText("邀请好友");
        tv_title.setVisibility(View.VISIBLE);
        ImageView iv_title_back_button = (ImageView) findViewById(R.id.iv_title_back_button);
        iv_title_back_button.setVisibility(View.VISIBLE);
        iv_title_back_button.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView_invitation_friends);
        // JavaScript is turned on, and wide viewport plus overview mode scale the page to fit the
        // screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl("http://www.shop.example/?/mobile/invite/friends");
        webView.setWebViewClient(new FriendsWebViewClient());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation_friends_web;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
        }
    }

    /**
     * Returning true after loading the URL itself tells the WebView the navigation is handled, so
     * every clicked link stays in this view.
     */
    private class FriendsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {//重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            view.loadUrl(url);//调用loadUrl方法为webview加载新的url
            return true;
        }

    }
}
