/*
 * Click listener that closes the given AlertDialog; it stores the SetActivity too, but onClick
 * uses only the dialog.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.view.View;

class SetDialogDismissListener implements View.OnClickListener {
  final SetActivity activity;
  final android.support.v7.app.AlertDialog dialog;

  SetDialogDismissListener(SetActivity activity, android.support.v7.app.AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
