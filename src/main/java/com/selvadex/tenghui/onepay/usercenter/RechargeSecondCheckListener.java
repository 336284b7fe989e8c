/*
 * Mirrors this button's state inversely onto the activity's weixin radio: checking it unchecks
 * that radio and unchecking it checks that radio, so changes here keep the two opposite.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.widget.CompoundButton;

/**
 * 勾选事件：勾选时取消微信方式勾选，取消勾选时勾选微信方式
 */
class RechargeSecondCheckListener implements CompoundButton.OnCheckedChangeListener {

    final RechargeActivity activity;//充值界面

    RechargeSecondCheckListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

       if(isChecked){

           activity.weixinRadio.setChecked(false);
       }else{

           activity.weixinRadio.setChecked(true);//微信
       }

    }

}
