/*
 * Dialog button handler that closes StraightlySettleActivity with finish, ignoring which button
 * was pressed.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class SettleFinishDialogListener implements DialogInterface.OnClickListener {

    StraightlySettleActivity activity;

    SettleFinishDialogListener(StraightlySettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
