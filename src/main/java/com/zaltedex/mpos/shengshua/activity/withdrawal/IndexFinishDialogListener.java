/*
 * Dialog button handler that finishes WithdrawalIndexNewActivity whichever button is pressed,
 * acting exactly like IndexExitDialogListener.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class IndexFinishDialogListener implements DialogInterface.OnClickListener {

    WithdrawalIndexNewActivity activity;

    IndexFinishDialogListener(WithdrawalIndexNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // 关闭页面
        activity.finish();
    }
}
