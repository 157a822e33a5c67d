package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import android.content.DialogInterface;

/**
 * Exit confirmed: the reader goes back to reader mode, and the switch result (10201/10202 while
 * no longer active) closes the screen.
 */
class PassthroughExitDialogListener implements DialogInterface.OnClickListener {
    final PassthroughRunningActivity activity;

    PassthroughExitDialogListener(PassthroughRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.active = false;
        activity.showProgress(activity.getString(activity.getStringRes("passthrough_switch_pos_exit")));
        activity.resultHandler.post(activity.stopRunnable);
    }
}
