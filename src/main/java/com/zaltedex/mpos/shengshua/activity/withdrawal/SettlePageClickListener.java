/*
 * Click handler that makes StraightlySettleActivity refresh its order list, whichever view was
 * clicked.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.view.View;

class SettlePageClickListener implements android.view.View.OnClickListener {

    StraightlySettleActivity activity;

    SettlePageClickListener(StraightlySettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshOrderList();
    }

}
