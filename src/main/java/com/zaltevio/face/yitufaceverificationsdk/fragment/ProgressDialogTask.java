/*
 * Shows an indeterminate progress dialog titled "请稍候" over the fragment's activity. It stores the
 * dialog in the fragment's progressDialog field, which WithdrawToastTask later checks and
 * dismisses.
 */
package com.zaltevio.face.yitufaceverificationsdk.fragment;

import android.app.ProgressDialog;

/**
 * 等待进度指示Worker类
 */
class ProgressDialogTask implements Runnable {
  final LivenessDetectionFragment mContent;
  final String message;

  ProgressDialogTask(LivenessDetectionFragment content, String message) {
    mContent = content;
    this.message = message;
  }

  @Override public void run() {
    // The final true argument makes the dialog indeterminate, with no progress value.
    mContent.progressDialog =
        ProgressDialog.show(mContent.activity, "请稍候", this.message, true);
  }
}
