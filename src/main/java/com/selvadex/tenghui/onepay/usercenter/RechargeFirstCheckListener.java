/*
 * Mirrors this button's state inversely onto the activity's yinlian radio: checking it unchecks
 * that radio and unchecking it checks that radio, so changes here keep the two opposite.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.widget.CompoundButton;

/**
 * 勾选事件：勾选时取消银联方式勾选，取消勾选时勾选银联方式
 */
class RechargeFirstCheckListener implements CompoundButton.OnCheckedChangeListener {

    final RechargeActivity activity;//充值界面

    RechargeFirstCheckListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            activity.yinlianRadio.setChecked(false);
        }else{
            activity.yinlianRadio.setChecked(true);//银联
        }
    }
}
