/*
 * Lists goods in a purchase list and reuses rows through GoBuyViewHolder, which is stored in each
 * view's tag. Each row shows the title rendered from HTML, the buy count followed by "人次", and a
 * thumbnail built from getThumb. The thumbnail is loaded by ImageLoader2 with R.drawable.newest
 * passed along.
 */
package com.selvadex.tenghui.onepay.shoppingcart.adapter;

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
import com.selvadex.tenghui.onepay.util.ImageLoader2;

import java.util.List;

public class GoBuyAdapter extends BaseAdapter {
    private List<CommodityDetailsInfo> goods;
    private Context context;

    public GoBuyAdapter(Context context, List<CommodityDetailsInfo> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoBuyViewHolder goBuyViewHolder;
        // Inflation and findViewById run only when no row is recycled. Otherwise the holder comes
        // back from the tag.
        if (convertView == null) {
            goBuyViewHolder = new GoBuyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.go_buy_listview_item, null);
            goBuyViewHolder.countText = (TextView) convertView.findViewById(R.id.count);
            goBuyViewHolder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
            goBuyViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(goBuyViewHolder);
        } else {
            goBuyViewHolder = (GoBuyViewHolder) convertView.getTag();
        }
        // Html.fromHtml turns markup in the title into styled text rather than showing the tags.
        goBuyViewHolder.title.setText(Html.fromHtml(goods.get(position).getTitle()));
        goBuyViewHolder.countText.setText(goods.get(position).getBuyCount() + "人次");
        // A load is requested on every bind, with no cache check first.
        ImageLoader2.loadImage(goBuyViewHolder.icon,
                "http://www.store.example/statics/uploads/" + goods.get(position).getThumb(),
                R.drawable.newest);
        return convertView;
    }

    class GoBuyViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView countText;
    }
}
