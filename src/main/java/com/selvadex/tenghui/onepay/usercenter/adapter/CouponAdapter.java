/*
 * Binds the user's coupons to list rows. The status code and the money amount together pick one of
 * six coupon drawables and a fixed description. The start and effective dates arrive as Unix
 * seconds and are shown as a yyyy.MM.dd range. Rows are recycled through CouponViewHolder, so a
 * bind overwrites only the views its branch reaches.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.shoppingcart.bean.CouponInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的优惠券界面的优惠券列表适配器
 */
public class CouponAdapter extends BaseAdapter {

    private Context context;
    private List<CouponInfo> coupons;
    private LayoutInflater inflater;

    public CouponAdapter(Context context, List<CouponInfo> coupons) {
        this.context = context;
        this.coupons = coupons;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 把Unix时间戳转换成yyyy.MM.dd格式
     */
    public static String formatDate(String timeStamp) {
        String time = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // Seconds become milliseconds for Date. A value with a decimal point or any other
        // non-digit throws NumberFormatException, which is why getView cuts fractions off first.
        long stamp = Long.valueOf(timeStamp);
        time = simpleDateFormat.format(new Date(stamp * 1000));
        return time;
    }

    /**
     * Replaces the list without notifying, so notifyDataSetChanged must follow the swap.
     */
    public void setCoupons(List<CouponInfo> coupons) {
        this.coupons = coupons;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder couponViewHolder;
        if (convertView == null) {
            couponViewHolder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.item_my_coupon, null);
            couponViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_picture);
            couponViewHolder.descriptionText = (TextView) convertView.findViewById(R.id.tv_coupon_description);
            couponViewHolder.useTimeText = (TextView) convertView.findViewById(R.id.tv_use_time);
            convertView.setTag(couponViewHolder);
        } else {
            couponViewHolder = (CouponViewHolder) convertView.getTag();
        }

        // Compared as exact strings, so "20.00" or "5.0" match none of the branches.
        String couponMoney = coupons.get(position).getMoney();

        //按状态和金额选择优惠券图片和描述
        if ("0".equals(coupons.get(position).getStatus())) {
            // Status 0 uses coupon1 and coupon2, status 1 uses coupon3 and coupon4, and status 2
            // uses coupon5 and coupon6. Within a status, money 20 takes the even-numbered image
            // and 5 or 0 the odd one.
            if ("20".equals(couponMoney)) {
                couponViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon2));
                // Money 20 reads 满20减3, 5 reads 满5减1 and 0 reads 直减1, the same in every status.
                couponViewHolder.descriptionText.setText("满20减3");
            } else if ("5".equals(couponMoney)) {
                couponViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon1));
                couponViewHolder.descriptionText.setText("满5减1");
            } else if ("0".equals(couponMoney)) {
                couponViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon1));
                couponViewHolder.descriptionText.setText("直减1");
            }
        } else if ("1".equals(coupons.get(position).getStatus())) {
            if ("20".equals(couponMoney)) {
                couponViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon4));
                couponViewHolder.descriptionText.setText("满20减3");
            } else if ("5".equals(couponMoney)) {
                couponViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon3));
                couponViewHolder.descriptionText.setText("满5减1");
            } else if ("0".equals(couponMoney)) {
                couponViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon3));
                couponViewHolder.descriptionText.setText("直减1");
            }
        } else if ("2".equals(coupons.get(position).getStatus())) {
            // Any status other than 0, 1 or 2, or money other than 20, 5 or 0, sets neither the
            // image nor the description.
            if ("20".equals(couponMoney)) {
                couponViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon6));
                couponViewHolder.descriptionText.setText("满20减3");
            } else if ("5".equals(couponMoney)) {
                couponViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon5));
                couponViewHolder.descriptionText.setText("满5减1");
            } else if ("0".equals(couponMoney)) {
                couponViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon5));
                couponViewHolder.descriptionText.setText("直减1");
            }
        }

        String startTime = coupons.get(position).getStartData();
        String endTime = coupons.get(position).getEffectiveDate();

        // For example, 1500000000.9 is cut at the dot to 1500000000. Both dates go through this,
        // and a null value throws NullPointerException at contains.
        String startTimeFormat = startTime.contains(".") ? formatDate(startTime.substring(0, startTime.indexOf("."))) : formatDate(startTime);
        String endTimeFormat = endTime.contains(".") ? formatDate(endTime.substring(0, endTime.indexOf("."))) : formatDate(endTime);

        // Shows start-end followed by 使用, with both halves in yyyy.MM.dd.
        couponViewHolder.useTimeText.setText(startTimeFormat + "-" + endTimeFormat + "使用");


        return convertView;
    }

    /**
     * ViewHolder类
     */
    class CouponViewHolder {
        private ImageView imageView;
        private TextView descriptionText;
        private TextView useTimeText;

    }
}
