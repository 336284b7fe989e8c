/*
 * Click handler that opens the received-goods address screen and finishes the personal data
 * activity, so pressing back does not return to it.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.Intent;
import android.view.View;

class PersonalDataAddressClickListener implements View.OnClickListener {

    final PersonalDataActivity activity;

    PersonalDataAddressClickListener(PersonalDataActivity activity) {
        this.activity = activity;
    }

    // 跳转到收货地址界面
    @Override
    public void onClick(View v) {

        Intent intent = new Intent();//启动活动
        intent.setClass(activity, ReceivedCommodityAddressActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
