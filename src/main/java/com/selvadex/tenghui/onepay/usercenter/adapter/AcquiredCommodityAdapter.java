/*
 * Binds acquired commodities to list rows, reusing each row's view holder and switching the status
 * text and the logistics, share-order and confirm-receipt controls by the item's status code. Each
 * bind attaches fresh click listeners that carry this adapter plus the row position, item or
 * holder. Those listeners read the package-private context, commodities and uid fields to open the
 * logistics or share-order screen or to send the confirm-receipt request. Announcement times
 * arrive as Unix seconds, sometimes with a fractional part, and are shown as full date and time.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 已获得商品的列表适配器
 */
public class AcquiredCommodityAdapter extends BaseAdapter {
    /**
     * Package-private so the click listeners in this package can start activities from it;
     * ReceiptClickListener also casts it to AcquiredCommodityActivity.
     */
    Context context;
    /**
     * setCommodities swaps this list without notifying, so notifyDataSetChanged must follow for
     * the rows to refresh.
     */
    List<CommodityDetailsInfo> commodities;
    String uid;

    private LayoutInflater inflater;


    public AcquiredCommodityAdapter(Context context, List<CommodityDetailsInfo> commodities, String uid) {
        this.context = context;
        this.commodities = commodities;
        this.uid = uid;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 把Unix时间戳转换成yyyy-MM-dd HH:mm:ss格式
     */
    public static String formatTime(String timeStamp) {
        String time = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seconds are multiplied by 1000 because Date takes milliseconds. A string that is not a
        // whole number, such as one with a decimal point, throws NumberFormatException, which is
        // why getView strips any fraction first. The default time zone and locale apply.
        long stamp = Long.valueOf(timeStamp);
        time = simpleDateFormat.format(new Date(stamp * 1000));
        return time;
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_commodity_acquired, null);
            viewHolder = new ViewHolder();
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_acquired_status);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_commodity_icon);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_commodity_title);
            viewHolder.periodsText = (TextView) convertView.findViewById(R.id.tv_periods);
            viewHolder.participateText = (TextView) convertView.findViewById(R.id.tv_participate_times);
            viewHolder.myNumText = (TextView) convertView.findViewById(R.id.tv_my_num);
            viewHolder.announcedTimeText = (TextView) convertView.findViewById(R.id.tv_announced_time);
            viewHolder.logisticsText = (TextView) convertView.findViewById(R.id.tv_logistics_info);
            viewHolder.shareOrderButton = (TextView) convertView.findViewById(R.id.tv_saidan);
            viewHolder.confirmButton = (TextView) convertView.findViewById(R.id.tv_confirm);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //点晒单按钮跳入晒单发表界面
        viewHolder.shareOrderButton.setOnClickListener(new ShareOrderClickListener(this, position));

        // Captured for LogisticsClickListener, which keeps this item object even if the list is
        // replaced later.
        CommodityDetailsInfo bean = (CommodityDetailsInfo) getItem(position);
        //0表示已付款 1表示待收货 2表示已完成
        if ("0".equals(commodities.get(position).getStatus())) {
            // Paid only: logistics, share-order and confirm controls are all hidden. A status
            // other than 0, 1 or 2 changes none of these views.
            viewHolder.statusText.setText("已付款");
            viewHolder.logisticsText.setVisibility(View.GONE);
            viewHolder.shareOrderButton.setVisibility(View.GONE);
            viewHolder.confirmButton.setVisibility(View.GONE);
        } else if ("1".equals(commodities.get(position).getStatus())) {
            // Awaiting receipt: the logistics link is underlined and the confirm button is shown.
            // ReceiptCallback later switches this row to the completed look.
            viewHolder.statusText.setText("待收货");
            viewHolder.logisticsText.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag with the underline flag, which is why
            // anti-aliasing is turned back on in the next line.
            viewHolder.logisticsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.logisticsText.getPaint().setAntiAlias(true);//抗锯齿
            viewHolder.shareOrderButton.setVisibility(View.GONE);
            viewHolder.confirmButton.setVisibility(View.VISIBLE);
            viewHolder.confirmButton.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.confirmButton.setBackgroundResource(R.drawable.shape_login);
        } else if ("2".equals(commodities.get(position).getStatus())) {
            // Completed: the share-order button is shown, then styled by whether the item has
            // already been shared.
            viewHolder.statusText.setText("已完成");
            viewHolder.logisticsText.setVisibility(View.VISIBLE);
            viewHolder.logisticsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.logisticsText.getPaint().setAntiAlias(true);//抗锯齿
            viewHolder.shareOrderButton.setVisibility(View.VISIBLE);
            viewHolder.confirmButton.setVisibility(View.GONE);
            //0表示未晒单 其他表示已晒单
            if ("0".equals(commodities.get(position).getShaidan())) {
                // Not yet shared: white text on the shape_login background, and clickable so
                // ShareOrderClickListener can open the share screen.
                viewHolder.shareOrderButton.setVisibility(View.VISIBLE);
                viewHolder.shareOrderButton.getResources().getColor(R.color.white);
                viewHolder.shareOrderButton.setText("去晒单");
                viewHolder.shareOrderButton.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.shareOrderButton.setBackgroundResource(R.drawable.shape_login);
                viewHolder.shareOrderButton.setClickable(true);
            } else {
                viewHolder.shareOrderButton.setTextColor(context.getResources().getColor(R.color.commodity_info_text_color));
                viewHolder.shareOrderButton.setText("已晒单");
                viewHolder.shareOrderButton.setBackgroundResource(R.drawable.shape_saidan);
                // Must stay after the listener is set above, because setOnClickListener makes the
                // view clickable again on every bind.
                viewHolder.shareOrderButton.setClickable(false);
            }
        }
        //点物流信息按钮跳入跟踪信息页面
        viewHolder.logisticsText.setOnClickListener(new LogisticsClickListener(this, bean));
        //点确认收货按钮
        viewHolder.confirmButton.setOnClickListener(new ReceiptClickListener(this, position, viewHolder));

        viewHolder.titleText.setText(Html.fromHtml(commodities.get(position).getTitle()));
        // The item's thumb path is appended to a fixed upload directory URL before loading.
        com.selvadex.tenghui.onepay.util.ImageLoader2.loadImage(viewHolder.iconView, "http://www.shop.example/statics/uploads/" + commodities.get(position).getThumb(), R.drawable.base_picture);
        // Wraps the qishu value as 第…期, so 5 shows 第5期; the next line appends 次 to the gonumber
        // value.
        viewHolder.periodsText.setText("第" + commodities.get(position).getQishu() + "期");
        viewHolder.participateText.setText(commodities.get(position).getGonumber() + "次");
        //中奖号码
        viewHolder.myNumText.setText(commodities.get(position).getQ_user_code());
        //揭晓时间
        String time = commodities.get(position).getQ_end_time();
        // A value such as 1500000000.25 is cut at the first dot to 1500000000 before formatting,
        // because formatTime only accepts whole numbers. The part kept must fit an int or parseInt
        // throws.
        if (commodities.get(position).getQ_end_time().contains(".")) {
            //subString含头无尾
            int timeStamp = Integer.parseInt(time.substring(0, time.indexOf(".")));
            viewHolder.announcedTimeText.setText(AcquiredCommodityAdapter.formatTime(String.valueOf(timeStamp)));
        } else {
            viewHolder.announcedTimeText.setText(AcquiredCommodityAdapter.formatTime(time));
        }

        return convertView;
    }

    /**
     * ViewHolder类
     */
    class ViewHolder {
        /**
         * Package-private, like shareOrderButton and confirmButton, because ReceiptCallback
         * updates these three views directly after a confirmed receipt.
         */
        TextView statusText;//交易状态
        private ImageView iconView;//商品图标
        private TextView titleText;//商品标题
        private TextView periodsText;//第几期
        private TextView participateText;//参与次数
        private TextView myNumText;//我的幸运号码
        private TextView announcedTimeText;//商品揭晓时间
        private TextView logisticsText;//物流信息
        TextView shareOrderButton;//晒单按钮
        TextView confirmButton;//确认收货按钮
    }
}
