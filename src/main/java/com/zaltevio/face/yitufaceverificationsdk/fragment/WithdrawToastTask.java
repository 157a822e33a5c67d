/*
 * Checks, while holding the dialog's monitor, whether the fragment's progress dialog is showing,
 * and if so posts a DismissDialogTask to the UI thread.
 */
package com.zaltevio.face.yitufaceverificationsdk.fragment;

import com.zaltevio.face.utilities.support.Logger;

/**
 * 取消提示框界面Worker类
 */
class WithdrawToastTask implements Runnable {

  final LivenessDetectionFragment myRef;

  WithdrawToastTask(LivenessDetectionFragment ref) {
    myRef = ref;
  }

  @Override public void run() {
    try {
      // When no dialog has been created yet, locking on the null field throws
      // NullPointerException, which the catch below ignores, making the call a no-op.
      synchronized (myRef.progressDialog) {
        if (myRef.progressDialog.isShowing()) {
          // 只关闭仍在显示的提示框
          myRef.activity.runOnUiThread(new DismissDialogTask(this));
        }
      }
    } catch (NullPointerException ignore) {
    } catch (IllegalStateException e) {
      Logger.warn(myRef.TAG, "Cannot withDrawToast");
    }
  }
}
