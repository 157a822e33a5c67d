package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.view.View;

/**
 * The swipe button: asks for a trade, which the ROM check starts through continueAfterRom. An idle
 * check is run again; a pending one is resumed, and when nothing is pending the trade goes ahead.
 */
class PosWorkNoPinRetrySwipeListener implements View.OnClickListener {

    final PosWorkNoPinGatheringActivity activity;

    PosWorkNoPinRetrySwipeListener(PosWorkNoPinGatheringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.autoStart = true;
        if (activity.romTask.isIdle()) {
            activity.romTask.reset();
            activity.romTask.check();
        } else if (activity.romTask.handleResume()) {
            activity.continueAfterRom();
        }
    }
}
