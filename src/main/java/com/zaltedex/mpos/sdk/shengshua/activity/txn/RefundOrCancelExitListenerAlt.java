/*
 * Dialog listener with the same effect as RefundOrCancelExitListener: any click finishes the
 * refund or cancel activity held by the callback.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.DialogInterface;

class RefundOrCancelExitListenerAlt implements DialogInterface.OnClickListener {
    final RefundOrCancelActivity.RefundResultCallback owner;

    RefundOrCancelExitListenerAlt(RefundOrCancelActivity.RefundResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.refundActivity.finish();
    }
}
