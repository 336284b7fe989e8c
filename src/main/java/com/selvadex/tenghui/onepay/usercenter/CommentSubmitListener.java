/*
 * Handles the comment submit button on the share order details screen: it empties the activity's
 * comment list, stores the typed text on the activity, shows a toast when the text is empty, and
 * otherwise submits it if the user is logged in or opens login if not.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.usercenter.login.LoginStateUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;

class CommentSubmitListener implements View.OnClickListener {
  final ShareOrderDetailsActivity activity;

  CommentSubmitListener(ShareOrderDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.comments != null) {
      // Passing the list to its own removeAll empties it in place, so the activity keeps the same
      // list object.
      activity.comments.removeAll(activity.comments);
    }
    activity.commentContent = activity.commentInput.getText().toString();
    if (TextUtils.isEmpty(activity.commentContent)) {
      CommonToast.makeToast(activity, "请输入评论内容", Toast.LENGTH_SHORT).show();
    } else {
      if (LoginStateUtil.isLoggedIn()) {
        activity.submitComment();
      } else {
        activity.openLogin();
      }
    }
  }
}
