/*
 * A Gson type token for TxnBackData, which queryRecord passes to Volley to parse record-query
 * responses. It also holds the activity.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.pay;

import com.google.gson.reflect.TypeToken;

class QueryRecordTypeToken extends TypeToken<PayThirdProActivity.TxnBackData> {
    final PayThirdProActivity activity;
    QueryRecordTypeToken(PayThirdProActivity activity) {
        super();
        this.activity=activity;
    }
}
