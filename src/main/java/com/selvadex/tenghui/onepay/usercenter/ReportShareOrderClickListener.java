package com.selvadex.tenghui.onepay.usercenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.ArrayList;

class ReportShareOrderClickListener implements View.OnClickListener {
  final ReportShareOrderActivity activity;

  ReportShareOrderClickListener(ReportShareOrderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.comment = activity.commentEdit.getText().toString();
    if (TextUtils.isEmpty(activity.comment)) {
      CommonToast.makeToast(activity, "评论内容不能为空", Toast.LENGTH_SHORT).show();
    } else if (activity.bitmaps.size() <= 1) {
      CommonToast.makeToast(activity, "请上传图片", Toast.LENGTH_SHORT).show();
    } else {
      // Each valid submit restarts uploading at index 0 with a fresh photoUrls list.
      activity.currentIndex = 0;
      activity.requestVerifyCode();
      activity.photoUrls = new ArrayList<>();
    }
  }
}
