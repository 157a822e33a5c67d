/*
 * Gson type token that keeps the generic TxnBackData type at runtime, so JSON replies can be
 * parsed into it.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.google.gson.reflect.TypeToken;

class TxnBackDataTypeToken extends TypeToken<RefundOrCancelActivity.TxnBackData> {
    final RefundOrCancelActivity refundActivity;

    TxnBackDataTypeToken(RefundOrCancelActivity activity) {
        this.refundActivity = activity;
    }
}
