/*
 * Gson type token that keeps the generic PasswordCheck type at runtime, so replies can be parsed
 * into it despite erasure.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.google.gson.reflect.TypeToken;

class PasswordCheckTypeToken extends TypeToken<RefundOrCancelActivity.PasswordCheck> {
    final RefundOrCancelActivity refundActivity;

    PasswordCheckTypeToken(RefundOrCancelActivity activity) {
        this.refundActivity = activity;
    }
}
