/*
 * Shows a lottery draw results page in a WebView under a title bar whose back button closes the
 * activity. The hardware back key first steps back through the WebView's history and closes the
 * activity only when there is no earlier page, while other keys get the default handling. A
 * private WebViewClient keeps every link click inside this WebView.
 */
package com.selvadex.tenghui.onepay.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;

/**
 * 开奖查询
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
        tv_title.setText("开奖查询");
        tv_title.setVisibility(View.VISIBLE);
        ImageView iv_title_back_button = (ImageView) findViewById(R.id.iv_title_back_button);
        iv_title_back_button.setVisibility(View.VISIBLE);
        iv_title_back_button.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled, and wide viewport plus overview mode scale the page to fit the
        // screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl("http://baidu.lecai.com/lottery/draw/sorts/cqssc.php?agentId=YOUR_AGENT_ID");
        webView.setWebViewClient(new LoadUrlWebViewClient());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
        }
    }


    // 设置回退
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For example, after following two links, two back presses return to the first page and a
        // third closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back with no history finishes the activity directly, and returning false then reports
        // the key as not handled.
        finish();// 结束当前页面
        return false;
    }

    // Web视图
    private class LoadUrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {//重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            view.loadUrl(url);//调用loadUrl方法为webview加载新的url
            return true;
        }
    }
}
