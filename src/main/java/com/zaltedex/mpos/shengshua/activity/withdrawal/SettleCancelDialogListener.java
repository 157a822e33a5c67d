/*
 * Dialog button handler that calls StraightlySettleActivity.reload on any button, since the which
 * argument is not checked.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class SettleCancelDialogListener implements DialogInterface.OnClickListener {

    StraightlySettleActivity activity;

    SettleCancelDialogListener(StraightlySettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reload();
    }
}
