package com.selvadex.tenghui.onepay.usercenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.view.CommonToast;

/**
 * Turns the selected amount option into the activity's amount, checks it, and starts payment only
 * for the yinlian option.
 */
class RechargeAmountClickListener implements View.OnClickListener {
  final RechargeActivity activity;

  RechargeAmountClickListener(RechargeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // The options are tested in this order and the first selected one wins; if none is selected,
    // amount keeps whatever value it already had.
    if (activity.twentyView.isSelected()) {
      activity.amount = 20;
    } else if (activity.fiftyView.isSelected()) {
      activity.amount = 50;
    } else if (activity.oneHundredView.isSelected()) {
      activity.amount = 100;
    } else if (activity.twoHundredView.isSelected()) {
      activity.amount = 200;
    } else if (activity.fiveHundredView.isSelected()) {
      activity.amount = 500;
    } else if (activity.oneThousandView.isSelected()) {
      activity.amount = 1000;
    } else if (activity.otherMoneyEdit.isSelected()) {
      String otherMoneyText = activity.otherMoneyEdit.getText().toString();
      if (TextUtils.isEmpty(otherMoneyText)) {
        CommonToast.makeToast(activity, "请输入金额", Toast.LENGTH_SHORT).show();
        return;
      }
      // Integer.valueOf throws NumberFormatException for text that is not a decimal integer, and
      // nothing in this method catches it.
      activity.amount = Integer.valueOf(activity.otherMoneyEdit.getText().toString());
    }

    // An amount of 0, such as a typed "0", stops here with a toast before any payment starts.
    if (TextUtils.isEmpty(String.valueOf(activity.amount)) || activity.amount == 0) {
      CommonToast.makeToast(activity, "充值金额异常", Toast.LENGTH_SHORT).show();
      return;
    }
    // pay runs only when yinlian is checked and weixin is not; with weixin checked, the click ends
    // here without a further message.
    if (!activity.weixinRadio.isChecked() && activity.yinlianRadio.isChecked()) {
      activity.pay();
    }
  }
}
