/*
 * Binds participants of the current period to list rows showing an avatar, a display name, the
 * join time and the gonumber value. The display name falls back from username to a masked mobile
 * number to email. The time string is truncated at its dot and formatted as epoch seconds through
 * formatTime.
 */
package com.selvadex.tenghui.onepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.bean.ParticipateUserInfo;
import com.selvadex.tenghui.onepay.util.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ParticipantAdapter extends BaseAdapter {
    private List<ParticipateUserInfo> participants;
    private Context context;
    private LayoutInflater inflater;

    public ParticipantAdapter(Context context, List<ParticipateUserInfo> participants) {
        this.context = context;
        this.participants = participants;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Treats the string as epoch seconds, multiplies by 1000 for Date, and formats in the device's
     * default time zone. Fractional input throws, so the caller strips it.
     */
    public static String formatTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long t = Long.valueOf(time);
        return format.format(new Date(t * 1000));
    }

    public void setParticipants(List<ParticipateUserInfo> participants) {
        this.participants = participants;
    }

    @Override
    public int getCount() {
        return participants.size();
    }

    @Override
    public Object getItem(int position) {
        return participants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParticipantViewHolder holder;
        // Inflates only when there is no recycled row; the holder stored as the tag caches view
        // lookups for reuse.
        if (convertView == null) {
            holder = new ParticipantViewHolder();
            convertView = inflater.inflate(R.layout.item_current_period_participate, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_announced_time);
            holder.frequency = (TextView) convertView.findViewById(R.id.tv_frequency);
            convertView.setTag(holder);
        } else {
            holder = (ParticipantViewHolder) convertView.getTag();
        }

        // Always requests the avatar through this loader overload, with the default photo as
        // fallback, rather than checking the cache first as the other adapters do.
        ImageLoader2.loadImage(holder.avatar,
                "http://www.shop.example/statics/uploads/" + participants.get(position).getUser().getImg(), R.drawable.usercenter_default_photo);

        String username = participants.get(position).getUser().getUsername();
        String mobile = participants.get(position).getUser().getMobile();
        // Empty strings count as missing, so a blank username falls through to the mobile number.
        if (username != null && !username.equals("")) {
            holder.name.setText(participants.get(position).getUser().getUsername());
        } else if (mobile != null && !mobile.equals("")) {
            // Keeps the first three characters and characters 7 to 10, e.g. "12345678901" shows as
            // "123****8901". A number shorter than 11 characters makes substring throw.
            holder.name.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, 11));
        } else {
            holder.name.setText(participants.get(position).getUser().getEmail());
        }

        String time = participants.get(position).getTime();
        if (time.contains(".")) {
            // Integer.parseInt keeps the whole seconds, e.g. "1500000000.5" becomes 1500000000;
            // values beyond the int range would throw.
            int seconds = Integer.parseInt(time.substring(0, time.indexOf(".")));
            holder.time.setText(formatTime(String.valueOf(seconds)));
        } else {
            holder.time.setText(formatTime(time));
        }

        holder.frequency.setText(participants.get(position).getGonumber());

        return convertView;
    }

    class ParticipantViewHolder {
        private ImageView avatar;
        private TextView name;
        private TextView time;
        private TextView frequency;
    }
}
