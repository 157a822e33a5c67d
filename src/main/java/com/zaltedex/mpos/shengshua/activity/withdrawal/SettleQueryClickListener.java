/*
 * Click handler that calls StraightlySettleActivity.toggleSelectAll on every click, regardless of
 * the view.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.view.View;

class SettleQueryClickListener implements android.view.View.OnClickListener {

    StraightlySettleActivity activity;

    SettleQueryClickListener(StraightlySettleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSelectAll();
    }
}
