/*
 * Shows a commodity's picture-and-text description as a web page. initData, not initViews, sets up
 * the title bar and the WebView, reads the commodityId extra and loads the description page for
 * that id. The inner client makes followed links open in the same WebView.
 */
package com.selvadex.tenghui.onepay.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;

public class GraphicDetailsActivity extends BaseActivity implements View.OnClickListener {
  private WebView webView;
  private  String commodityId;


  @Override
  protected void initViews() {
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    TextView  titleText = (TextView)findViewById(R.id.tv_title_text);
    titleText.setText("图文详情");
    titleText.setVisibility(View.VISIBLE);
    ImageView backButton = (ImageView)findViewById(R.id.iv_title_back_button);
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(this);
    Intent intent = getIntent();
    if(intent!=null){
      commodityId = intent.getStringExtra("commodityId");
    }
    webView = (WebView) findViewById(R.id.graphic_details_webView);
    // JavaScript is enabled for the loaded page, and the wide viewport together with overview mode
    // zooms the page out to fit the view's width.
    webView.getSettings().setJavaScriptEnabled(true);
    // 激活WebView为合适的size策略
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    webView.loadUrl("http://www.mall.example/?/mobile/mobile/goodsdesc1/" + commodityId);

    webView.setWebViewClient(new InPlaceWebViewClient());

  }

  @Override
  protected void initListeners() {

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_graphic_details;
  }

  @Override
  public void onClick(View v) {
      switch (v.getId()){
          case R.id.iv_title_back_button:
              finish();
              break;
      }
  }

  private class InPlaceWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      return true;
    }
  }
}
