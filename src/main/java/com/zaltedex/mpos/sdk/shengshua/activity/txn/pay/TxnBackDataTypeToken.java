/*
 * A Gson type token for TxnBackData, which submitScanPay passes to Volley to parse the payment
 * response. It also holds the activity.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.pay;

import com.google.gson.reflect.TypeToken;

class TxnBackDataTypeToken extends TypeToken<PayThirdProActivity.TxnBackData> {
    final PayThirdProActivity activity;
    TxnBackDataTypeToken(PayThirdProActivity activity) {
        super();
        this.activity=activity;
    }
}
