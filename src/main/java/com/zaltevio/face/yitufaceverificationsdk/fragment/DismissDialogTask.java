/*
 * Dismisses the fragment's progress dialog, reached through the WithdrawToastTask that posts this
 * task to the UI thread.
 */
package com.zaltevio.face.yitufaceverificationsdk.fragment;

/**
 * 关闭提示框Worker类
 */

class DismissDialogTask implements Runnable {
  final WithdrawToastTask parent;

  DismissDialogTask(WithdrawToastTask ref) {
    parent = ref;
  }

  @Override public void run() {
    parent.myRef.progressDialog.dismiss();
  }
}
