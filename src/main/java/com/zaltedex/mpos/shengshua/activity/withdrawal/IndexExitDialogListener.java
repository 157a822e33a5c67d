/*
 * Dialog button handler that closes WithdrawalIndexNewActivity on any button, since the which
 * argument is never checked.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class IndexExitDialogListener implements DialogInterface.OnClickListener {

    WithdrawalIndexNewActivity activity;

    IndexExitDialogListener(WithdrawalIndexNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 关闭页面
        activity.finish();
    }
}
