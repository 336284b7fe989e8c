/*
 * Builds a toast with a custom layout: the text goes into the layout's text0 view with set
 * margins, and the toast is placed near the bottom with the given duration.
 */
package com.selvadex.tenghui.onepay.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.util.DensityUtil;

public class CommonToast extends Toast {

    public static Toast makeToast(Context context,CharSequence text,int time){
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast_commom,null );
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are 15 dp left and right and 8 dp top and bottom, converted to pixels for this
        // context.
        layoutParams.setMargins(DensityUtil.dpToPx(context,15),DensityUtil.dpToPx(context,8),DensityUtil.dpToPx(context,15),DensityUtil.dpToPx(context,8));
        TextView text0 = (TextView) view.findViewById(R.id.text0);
        text0.setLayoutParams(layoutParams);
        text0.setText(text);
        toast.setView(view);
        // Bottom gravity with an 80 dp y offset lifts the toast that far above the bottom edge.
        toast.setGravity(Gravity.BOTTOM,0,DensityUtil.dpToPx(context,80));
        toast.setDuration(time);
        return toast;
    }

    protected CommonToast() {
        super(null);


    }


}
