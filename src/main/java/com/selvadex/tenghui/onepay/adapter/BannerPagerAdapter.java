/*
 * Pages a fixed list of ImageViews in a ViewPager. Each page's own view is added when the page is
 * created and removed when it is destroyed, so the view itself serves as the page key.
 */
package com.selvadex.tenghui.onepay.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<ImageView> images;

    public BannerPagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    public void setImages(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images.get(position));
    }

    /**
     * Returns the added view as the page key, which isViewFromObject matches by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(images.get(position));
        return images.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
