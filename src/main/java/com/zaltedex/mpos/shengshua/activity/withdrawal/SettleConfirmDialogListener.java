/*
 * Dialog button handler that calls StraightlySettleActivity.submitSettle whichever button is
 * pressed, as the which argument is never checked.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class SettleConfirmDialogListener implements DialogInterface.OnClickListener {

    StraightlySettleActivity activity;

    SettleConfirmDialogListener(StraightlySettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitSettle();
    }
}
