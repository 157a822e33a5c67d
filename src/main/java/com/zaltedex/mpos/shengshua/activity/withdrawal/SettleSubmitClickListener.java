/*
 * Click handler that starts settlement through StraightlySettleActivity.confirmSettle, whichever
 * view was clicked.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.view.View;

class SettleSubmitClickListener implements android.view.View.OnClickListener {

    StraightlySettleActivity activity;

    SettleSubmitClickListener(StraightlySettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmSettle();
    }
}
