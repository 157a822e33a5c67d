/*
 * Click listener that passes a click to the refund or cancel activity's submitRefund, without
 * regard to which view was clicked.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.view.View;

class RefundOrCancelClickListener implements View.OnClickListener {
    final RefundOrCancelActivity refundActivity;

    RefundOrCancelClickListener(RefundOrCancelActivity activity) {
        this.refundActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.refundActivity.submitRefund();
    }
}
