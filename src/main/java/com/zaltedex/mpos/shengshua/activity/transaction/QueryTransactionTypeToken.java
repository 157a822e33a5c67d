/*
 * Captures the generic type MPosResult<QueryTransactionModel> in a TypeToken subclass, so that
 * getType() can tell Gson how to parse the transaction-list reply.
 */
package com.zaltedex.mpos.shengshua.activity.transaction;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.QueryTransactionModel;

/** 用于解析交易列表json */
class QueryTransactionTypeToken extends TypeToken<MPosResult<QueryTransactionModel>>{
    final QueryTransactionActivity activity;

    QueryTransactionTypeToken(QueryTransactionActivity activity) {
        this.activity = activity;
    }
}
