/*
 * Lays commodities out two per list row: row n shows items 2n and 2n+1, and the right half is
 * hidden when the list has an odd length. Each bind fills the thumbnail, title, total and
 * remaining counts and progress bar for each half. It then attaches fresh click listeners that
 * capture the row position. A click on either half's layout or cart icon opens
 * CommodityDetailsActivity with that commodity passed as the "commodityDetails" extra, looking the
 * item up in the current list at click time.
 */
package com.selvadex.tenghui.onepay.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.home.CommodityDetailsActivity;
import com.selvadex.tenghui.onepay.listener.Tagged;
import com.selvadex.tenghui.onepay.shoppingcart.common.CartMarker;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.view.AutoSplitTextView;
import com.selvadex.tenghui.onepay.view.SpringProgressView;

import java.util.ArrayList;
import java.util.List;

public class HomePageGridAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list.
     */
    private List<CommodityDetailsInfo> commodities = new ArrayList<CommodityDetailsInfo>();
    private Context context;
    private LayoutInflater inflater;
    private Tagged commodityListener;
    private CartMarker cartListener;

    public HomePageGridAdapter(Context context, List<CommodityDetailsInfo> commodities) {
        this.context = context;
        this.commodities = commodities;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Converts full-width characters to their ASCII forms. The ideographic space 12288 becomes a
     * plain space 32, and code points 65281 to 65374 shift down by 65248, e.g. full-width 'Ａ'
     * 65313 becomes 'A' 65. Other characters pass through unchanged.
     */
    public static String toHalfWidth(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
//              全角空格
                c[i] = (char) 32;
            }
            if (c[i] > 65280 && c[i] < 65375) {
//              其他全角半角的符号转化
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public void setCommodityListener(Tagged commodityListener) {
        this.commodityListener = commodityListener;
    }

    public void setCartListener(CartMarker cartListener) {
        this.cartListener = cartListener;
    }

    /**
     * Swaps the list reference only. Click listeners read the list when clicked, so they follow
     * the new list, and the grid redraws after notifyDataSetChanged.
     */
    public void setCommodities(List<CommodityDetailsInfo> commodities) {
        this.commodities = commodities;
    }

    @Override
    public int getCount() {
        // The row count is the item count divided by two, rounded up: 4 items give 2 rows, 5 items
        // give 3.
        return commodities.size() % 2 == 0 ? commodities.size() / 2 : commodities.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns only the left commodity of the row; the right one is at position * 2 + 1.
        return commodities.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // A new row is inflated only when no recycled view is supplied; the holder tagged on it
        // caches the view lookups for both halves.
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = View.inflate(context, R.layout.home_page_grid_view_item, null);
            holder.image1 = (ImageView) convertView.findViewById(R.id.iv_home_page_grid_view_1);
            holder.title1 = (AutoSplitTextView) convertView.findViewById(R.id.tv_home_page_grid_view_1);
            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.ll_home_page_grid_view_item_1);
            holder.demand1 = (TextView) convertView.findViewById(R.id.tv_demand_home_page_grid_view_1);
            holder.remaining1 = (TextView) convertView.findViewById(R.id.tv_remaining_home_page_grid_view_1);
            holder.cartIcon1 = (TextView) convertView.findViewById(R.id.iv_shopping_cart_icon_1);
            holder.progress1 = (SpringProgressView) convertView.findViewById(R.id.pb_progressbar_view_1);
            holder.image2 = (ImageView) convertView.findViewById(R.id.iv_home_page_grid_view_2);
            holder.title2 = (AutoSplitTextView) convertView.findViewById(R.id.tv_home_page_grid_view_2);
            holder.layout2 = (LinearLayout) convertView.findViewById(R.id.ll_home_page_grid_view_item_2);
            holder.demand2 = (TextView) convertView.findViewById(R.id.tv_demand_home_page_grid_view_2);
            holder.remaining2 = (TextView) convertView.findViewById(R.id.tv_remaining_home_page_grid_view_2);
            holder.cartIcon2 = (TextView) convertView.findViewById(R.id.iv_shopping_cart_icon_2);
            holder.progress2 = (SpringProgressView) convertView.findViewById(R.id.pb_progressbar_view_2);
            holder.extra1 = (TextView) convertView.findViewById(R.id.tv_home_page_grid_view_3);
            holder.extra2 = (TextView) convertView.findViewById(R.id.tv_home_page_grid_view_4);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        int remaining1;
        int demand;
        // Starts at 0 so the right half's click listeners still get a value when that half has no
        // commodity.
        int remaining2 = 0;
        int leftIndex = position * 2;

        // Resets to the placeholder so a recycled row never briefly shows the previous item's
        // picture.
        holder.image1.setImageResource(R.drawable.base_picture);
        if (!ImageLoader2.loadFromCache("http://www.shop.example/statics/uploads/"
                + commodities.get(leftIndex).getThumb(), holder.image1, context))
            ImageLoader2.loadImage(context, holder.image1, "http://www.shop.example/statics/uploads/"
                    + commodities.get(leftIndex).getThumb(), R.drawable.base_picture);

        // Only the left title goes through toHalfWidth before HTML rendering.
        holder.title1.setText(Html.fromHtml(toHalfWidth(commodities.get(leftIndex).getTitle())));

        // Integer.valueOf throws on an empty or non-numeric count string. The bar's maximum is the
        // total and its current value is total minus remaining, e.g. 100 and 30 give 70.
        demand = Integer.valueOf(commodities.get(leftIndex).getZongrenshu());
        holder.progress1.setMaxCount(demand);
        holder.demand1.setText(demand + "");

        remaining1 = Integer.valueOf(commodities.get(leftIndex).getShenyurenshu());
        holder.remaining1.setText(remaining1 + "");
        holder.progress1.setCurrentCount(demand - remaining1);

        // Both the card and its cart icon get listeners; onClick tells them apart by view id.
        holder.layout1.setOnClickListener(new HomePageGridAdapter.GridItemClickListener(position, holder, remaining1));
        holder.cartIcon1.setOnClickListener(new HomePageGridAdapter.GridItemClickListener(position, holder, remaining1));

        // The right half exists only when leftIndex + 1 is in range, e.g. with 5 items, row 2 has
        // leftIndex 4 and no right item.
        if (leftIndex + 1 < commodities.size()) {
            holder.image2.setImageResource(R.drawable.base_picture);
            if (!ImageLoader2.loadFromCache("http://www.shop.example/statics/uploads/"
                    + commodities.get(leftIndex + 1).getThumb(), holder.image2, context))
                ImageLoader2.loadImage(context, holder.image2, "http://www.shop.example/statics/uploads/"
                        + commodities.get(leftIndex + 1).getThumb(), R.drawable.base_picture);

            holder.title2.setText(Html.fromHtml(commodities.get(leftIndex + 1).getTitle()));

            demand = Integer.valueOf(commodities.get(leftIndex + 1).getZongrenshu());
            holder.progress2.setMaxCount(demand);
            holder.demand2.setText(demand + "");

            remaining2 = Integer.valueOf(commodities.get(leftIndex + 1).getShenyurenshu());
            holder.remaining2.setText(remaining2 + "");
            holder.progress2.setCurrentCount(demand - remaining2);

            holder.layout2.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the empty half keeps its space in the layout.
            holder.layout2.setVisibility(View.INVISIBLE);
        }

        // These listeners are attached whether or not the right half is visible.
        holder.layout2.setOnClickListener(new HomePageGridAdapter.GridItemClickListener(position, holder, remaining2));
        holder.cartIcon2.setOnClickListener(new HomePageGridAdapter.GridItemClickListener(position, holder, remaining2));

        return convertView;
    }

    class GridViewHolder {
        private ImageView image1;
        private AutoSplitTextView title1;
        private LinearLayout layout1;
        private TextView demand1;
        private TextView remaining1;
        private SpringProgressView progress1;
        private TextView cartIcon1;
        private ImageView image2;
        private AutoSplitTextView title2;
        private LinearLayout layout2;
        private TextView demand2;
        private TextView remaining2;
        private TextView cartIcon2;
        private SpringProgressView progress2;
        private TextView extra1;
        private TextView extra2;
    }

    /**
     * Opens the detail screen for whichever half was clicked, using the row position captured when
     * the row was bound.
     */
    class GridItemClickListener implements View.OnClickListener {
        private HomePageGridAdapter.GridViewHolder holder;
        int position;
        int remaining;

        public GridItemClickListener(int position, HomePageGridAdapter.GridViewHolder holder, int remaining) {
            this.position = position;
            this.holder = holder;
            this.remaining = remaining;
        }

        @Override
        public void onClick(View v) {
            int leftIndex = position * 2;
            int rightIndex = position * 2 + 1;
            Intent intent = new Intent();
            // The layout and the cart icon of the same half lead to the same screen; clicks from
            // views with other ids do nothing.
            switch (v.getId()) {
                case R.id.ll_home_page_grid_view_item_1:
                case R.id.iv_shopping_cart_icon_1:
                    intent.setClass(context, CommodityDetailsActivity.class);
                    intent.putExtra("commodityDetails", commodities.get(leftIndex));
                    context.startActivity(intent);
                    break;
                case R.id.ll_home_page_grid_view_item_2:
                case R.id.iv_shopping_cart_icon_2:
                    intent.setClass(context, CommodityDetailsActivity.class);
                    intent.putExtra("commodityDetails", commodities.get(rightIndex));
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
