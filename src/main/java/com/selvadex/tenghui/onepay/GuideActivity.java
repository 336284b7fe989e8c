/*
 * Shows four full-screen guide images in a pager and, once the last page is selected, reveals a
 * button that opens MainActivity and closes this screen. onCreate fills guideImageIds with
 * drawable ids, turns each one into a stretched ImageView, and hands the view list to the pager
 * adapter. onPageSelected then shows or hides the button as the user moves between pages.
 */
package com.selvadex.tenghui.onepay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvadex.tenghui.onepay.adapter.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 *
 */
public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private BannerPagerAdapter adapter;
    private List<ImageView> guideViews = new ArrayList<>();
    private List<Integer> guideImageIds = new ArrayList<>();
    private ImageView guideButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The guide button is the only view registered with this listener; finishing after the
            // start keeps the guide out of the back stack.
            case R.id.tv_guide:
                startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //初始化
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        //让本类实现监听接口
        viewPager.addOnPageChangeListener(this);

        guideButton = (ImageView)findViewById(R.id.tv_guide);
        guideButton.setOnClickListener(this);
        // Hidden at first because the pager opens on page 0; onPageSelected shows it only on the
        // last page.
        guideButton.setVisibility(View.GONE);

        //给图片设置数据源
        guideImageIds.add(R.drawable.guide_1);

        guideImageIds.add(R.drawable.guide_2);

        guideImageIds.add(R.drawable.guide_3);

        guideImageIds.add(R.drawable.guide_4);

        for (int i = 0; i < guideImageIds.size(); i++) {
            ImageView guideView = new ImageView(this);
            //设置布局
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            guideView.setScaleType(ImageView.ScaleType.FIT_XY);
            guideView.setAdjustViewBounds(true);
            guideView.setLayoutParams(params);

            // Set as a background, so the image stretches to fill the view's match-parent bounds.
            guideView.setBackgroundResource(guideImageIds.get(i));
            guideViews.add(guideView);

        }

        adapter = new BannerPagerAdapter(guideViews);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index 3 is the last of the four images added in onCreate; adding or removing an image
        // means changing this number too.
        if (position == 3){
            guideButton.setVisibility(View.VISIBLE);
        }else{
            guideButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
