/*
 * Binds the user's delivery addresses to list rows. Each row is headed by 地址 and its one-based
 * position written in Chinese numerals, with （默认地址） added when the moreng field equals Y. The
 * numeral conversion walks the number's decimal digits from the most significant one and looks up
 * place names and digit characters in the two static tables.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.bean.ReceivedCommodityAddress;

import java.util.List;

/**
 * 收货地址界面的收货地址列表适配器
 */
public class AddressAdapter extends BaseAdapter {

    /**
     * 阿拉伯数字转换中文数字的辅助字符表
     */
    static String[] units = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿",
            "十亿", "百亿", "千亿", "万亿"};
    /**
     * units is indexed by how many digits follow a digit, so in 345 the 3 takes units[2] (百);
     * digits is indexed by digit value. Each unit is a whole place name and is never built from
     * smaller ones.
     */
    static char[] digits = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    private Context context;
    private List<ReceivedCommodityAddress> addresses;
    private LayoutInflater inflater;

    public AddressAdapter(Context context, List<ReceivedCommodityAddress> addresses) {
        this.context = context;
        this.addresses = addresses;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 把阿拉伯数字转换成中文数字
     */
    private static String toChineseNumber(int number) {
        // A negative number yields a '-' character that Integer.valueOf cannot parse, but the only
        // caller passes position + 1, which is at least 1.
        char[] values = String.valueOf(number).toCharArray();
        int length = values.length;
        StringBuilder formatedString = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int value = Integer.valueOf(values[i] + "");
            boolean isZero = (value == 0);
            // length - 1 - i is the count of digits after this one; an int has at most 10 digits,
            // so the index stays inside the table.
            String unit = units[length - 1 - i];

            // A zero is read only before a digit that is not zero, and ten to nineteen drop the
            // leading one: 10 is 十, 12 is 十二, 101 is 一百零一.
            if (isZero) {
                if (i + 1 < length && '0' != values[i + 1]) {
                    formatedString.append(digits[value]);
                }
            } else {
                // The leading one is dropped only for two-digit numbers, so 110 keeps it and gives
                // 一百一十.
                if (value != 1 || i != 0 || length != 2) {
                    formatedString.append(digits[value]);
                }
                formatedString.append(unit);
            }
        }

        return formatedString.toString();
    }

    /**
     * Replaces the list without notifying; notifyDataSetChanged must follow for the list to
     * refresh.
     */
    public void setAddresses(List<ReceivedCommodityAddress> addresses) {
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new AddressViewHolder();
            convertView = inflater.inflate(R.layout.item_received_commodity_address, null);
            viewHolder.defaultAddressText = (TextView) convertView.findViewById(R.id.tv_default_address);
            viewHolder.receiverNameText = (TextView) convertView.findViewById(R.id.tv_received_name);
            viewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddressViewHolder) convertView.getTag();
        }

        // Position 0 becomes 地址一. The default marker depends only on the field, so several rows
        // can carry it if the data says so.
        if ("Y".equals(addresses.get(position).getMoreng())) {
            viewHolder.defaultAddressText.setText("地址" + toChineseNumber(position + 1) + "（默认地址）");
        } else {
            viewHolder.defaultAddressText.setText("地址" + toChineseNumber(position + 1));
        }

        viewHolder.receiverNameText.setText(addresses.get(position).getShouhuoren());
        // The four region parts are joined with no separator between them.
        viewHolder.addressText.setText(addresses.get(position).getSheng() + addresses.get(position).getShi() + addresses.get(position).getXian() + addresses.get(position).getJiedao());

        viewHolder.phoneText.setText(addresses.get(position).getMobile());
        return convertView;
    }

    /**
     * ViewHolder类
     */
    class AddressViewHolder {
        private TextView defaultAddressText;//默认地址文字
        private TextView receiverNameText;//收货人姓名
        private TextView addressText;//地址
        private TextView phoneText;//电话
    }
}
