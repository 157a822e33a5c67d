/*
 * Gives loadDetail's request task the Gson type MPosResult<TransactionDetailModel>, so that the
 * reply's data parses as the model that onSuccess casts.
 */
package com.zaltedex.mpos.shengshua.activity.transaction;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.TransactionDetailModel;

class TransactionDetailTypeToken extends TypeToken<MPosResult<TransactionDetailModel>>{
    final TransactionDetailActivity activity;

    TransactionDetailTypeToken(TransactionDetailActivity activity) {
        this.activity = activity;
    }
}
