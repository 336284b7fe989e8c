/*
 * Binds commodity entries to list rows with a thumbnail, an HTML-rendered title, the issue number,
 * total and remaining counts, and a progress bar. Counts arrive as numeric strings, and the filled
 * amount is total minus remaining. Images are tried from the cache first and downloaded only on a
 * miss, with a placeholder shown meanwhile. The listener setters only store their arguments.
 */
package com.selvadex.tenghui.onepay.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.listener.Tagged;
import com.selvadex.tenghui.onepay.shoppingcart.common.CartMarker;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.view.SpringProgressView;

import java.util.List;

public class CommodityClassificationAdapter extends BaseAdapter {
    private List<CommodityDetailsInfo> commodities;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten on each getView with the current row's remaining count, so it holds the value of
     * the last bound row.
     */
    private int remainingCount;
    private Tagged commodityListener;
    private CartMarker cartListener;

    public CommodityClassificationAdapter(Context context, List<CommodityDetailsInfo> commodities) {
        this.context = context;
        this.commodities = commodities;
        inflater = LayoutInflater.from(this.context);
    }

    public void setCommodityListener(Tagged commodityListener) {
        this.commodityListener = commodityListener;
    }

    public void setCartListener(CartMarker cartListener) {
        this.cartListener = cartListener;
    }

    /**
     * Replaces the list reference without notifying; call notifyDataSetChanged afterwards so the
     * view refreshes.
     */
    public void setCommodities(List<CommodityDetailsInfo> commodities) {
        this.commodities = commodities;
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int position) {
        return commodities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommodityViewHolder holder;
        // Rows are recycled: a fresh row is inflated only when convertView is null, with its view
        // lookups cached in the tagged holder.
        if (convertView == null) {
            holder = new CommodityViewHolder();
            convertView = inflater.inflate(R.layout.item_commodity_classification, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_commodity);
            holder.title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
            holder.issue = (TextView) convertView.findViewById(R.id.tv_commodity_issue);
            holder.demand = (TextView) convertView.findViewById(R.id.tv_demand_home_page_grid_view_2);
            holder.remaining = (TextView) convertView.findViewById(R.id.tv_remaining_home_page_grid_view_2);
            holder.progress = (SpringProgressView) convertView.findViewById(R.id.pb_progressbar_view_2);
            holder.cartIcon = (TextView) convertView.findViewById(R.id.iv_shopping_cart_icon_2);
            convertView.setTag(holder);
        } else {
            holder = (CommodityViewHolder) convertView.getTag();
        }

        // Integer.valueOf throws NumberFormatException if the remaining count is empty or
        // non-numeric, which aborts binding this row.
        remainingCount = Integer.valueOf(commodities.get(position).getShenyurenshu());

        holder.demand.setText(commodities.get(position).getZongrenshu());
        holder.remaining.setText(commodities.get(position).getShenyurenshu());

        // The filled amount is total minus remaining, e.g. total "100" and remaining "30" give 70
        // out of a maximum of 100.
        int currentCount = Integer.valueOf(commodities.get(position).getZongrenshu()) -
                Integer.valueOf(commodities.get(position).getShenyurenshu());
        int maxCount = Integer.valueOf(commodities.get(position).getZongrenshu());
        holder.progress.setMaxCount(maxCount);
        holder.progress.setCurrentCount(currentCount);

        // Resetting to the placeholder first keeps a recycled row from showing the previous
        // commodity's image while the new one loads.
        holder.image.setImageResource(R.drawable.base_picture);
        // The thumb path is appended to the uploads base URL; a cache hit sets the image directly
        // and skips the download.
        if (!ImageLoader2.loadFromCache("http://www.shop.example/statics/uploads/" + commodities.get(position).getThumb(), holder.image, context))
            ImageLoader2.loadImage(context, holder.image, "http://www.shop.example/statics/uploads/"
                    + commodities.get(position).getThumb(), R.drawable.base_picture);
        // The title may contain HTML markup, so it is rendered through Html.fromHtml.
        holder.title.setText(Html.fromHtml(commodities.get(position).getTitle()));
        holder.issue.setText(commodities.get(position).getQishu());

        return convertView;
    }

    class CommodityViewHolder {
        private ImageView image;
        private TextView title;
        private TextView issue;
        private TextView demand;
        private TextView remaining;
        private SpringProgressView progress;
        private TextView cartIcon;
    }
}
