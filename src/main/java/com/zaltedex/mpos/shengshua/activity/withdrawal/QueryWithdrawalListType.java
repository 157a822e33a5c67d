/*
 * Gson type token for MPosResult<QueryList<Withdrawal>>, a result wrapping a page of withdrawal
 * records, kept with the QueryWithdrawalActivity that created it.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.QueryList;
import com.zaltedex.mpos.shengshua.model.Withdrawal;

/**
 * Json解析类
 * @ClassName: QueryWithdrawalListType
 */
class QueryWithdrawalListType extends TypeToken<MPosResult<QueryList<Withdrawal>>> {

    QueryWithdrawalActivity activity;

    QueryWithdrawalListType(QueryWithdrawalActivity activity) {
        this.activity = activity;
    }
}
