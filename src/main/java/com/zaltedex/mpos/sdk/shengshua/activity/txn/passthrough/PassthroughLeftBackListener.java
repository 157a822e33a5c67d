package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import android.view.View;

/**
 * Back (title bar or bottom button): asks before leaving passthrough mode.
 */
class PassthroughLeftBackListener implements View.OnClickListener {
    final PassthroughRunningActivity activity;

    PassthroughLeftBackListener(PassthroughRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmExit();
    }
}
