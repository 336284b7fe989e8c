/*
 * Binds coupons to grid cells and reuses cells through CouponViewHolder, which is kept in each
 * view's tag. The description text and picture are chosen by matching getMoney against fixed
 * strings. getEffectiveDate, in seconds and possibly with a fractional part, goes through
 * formatDate to build the expiry line. A selection marker shows only on the cell whose position
 * equals selectedPosition, which setSelectedPosition changes.
 */
package com.selvadex.tenghui.onepay.shoppingcart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.shoppingcart.bean.CouponInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description:优惠券Adapter
 */
public class CouponAdapter extends BaseAdapter {
    private Context context;
    private List<CouponInfo> coupons;
    /**
     * -1 matches no position, so no cell shows the marker until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    //item布局加载器
    private LayoutInflater inflater;

    public CouponAdapter(Context context, List<CouponInfo> coupons) {
        this.context = context;
        this.coupons = coupons;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 把以秒为单位的时间戳格式化为yyyy-MM-dd
     * @param time 秒级时间戳
     * @return 格式化后的日期
     */
    public static String formatDate(String time){
        // The timestamp is multiplied by 1000 because Date takes milliseconds: "86400" becomes
        // 86400000. The result uses the default time zone, and a non-integer string throws
        // NumberFormatException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long seconds = Long.valueOf(time);
        return simpleDateFormat.format(new Date(seconds*1000));
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        // Rows are inflated and looked up only once, then reused with the holder taken back from
        // the tag.
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.item_coupon_gridview, null);
            holder.pictureIcon = (ImageView) convertView.findViewById(R.id.iv_coupon_picture);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupon_item);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_coupon_selected);
            holder.description = (TextView) convertView.findViewById(R.id.tv_coupon_description);
            holder.expirationTime = (TextView) convertView.findViewById(R.id.tv_expiration_time);

            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        String money = coupons.get(position).getMoney();
        // Only "20", "5" and "0" are matched, and any other value sets neither the description nor
        // the picture.
        if("20".equals(money)){
            holder.description.setText("满20减3");
            holder.pictureIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_3));
        }
        else if("5".equals(money)){
            holder.description.setText("满5减1");
            holder.pictureIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon));
        }
        else if("0".equals(money)){
            holder.description.setText("直减1");
            holder.pictureIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon));
        }
        String effectiveDate = coupons.get(position).getEffectiveDate();
        // The part from the first "." on is cut off before parsing, since Long.valueOf rejects a
        // decimal point. For example, "1500.7" is formatted as 1500. A null date throws here.
        if(effectiveDate.contains(".")){
            String time = effectiveDate.substring(0, effectiveDate.indexOf("."));
            time = formatDate(time);
            holder.expirationTime.setText(time + "过期");
        }
        else {
            String time = formatDate(effectiveDate);
            holder.expirationTime.setText(time + "过期");
        }

        // Visibility is set both ways because a reused cell may still show the marker from another
        // position.
        if (selectedPosition == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    // 优化ListView,不用每次运行都findViewById()
    class CouponViewHolder {
        private ImageView pictureIcon;//优惠券图片
        private LinearLayout itemLayout;//优惠券信息布局
        private ImageView selectedIcon;//是否选中图标
        private TextView description;//简介
        private TextView expirationTime;//有效期
    }
}
