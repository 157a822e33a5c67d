/*
 * Gson type token for MPosResult<QueryList<StraightlySettleModel>>, a result wrapping a page of
 * settlement orders, kept with the StraightlySettleActivity that created it.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.QueryList;
import com.zaltedex.mpos.shengshua.model.StraightlySettleModel;

/**
 * 结算订单列表Type
 * @ClassName: SettleListType
 */
class SettleListType extends TypeToken<MPosResult<QueryList<StraightlySettleModel>>> {

    StraightlySettleActivity activity;

    SettleListType(StraightlySettleActivity activity) {
        this.activity = activity;
    }
}
