/*
 * Gson type token for MPosResult<WithdrawRealInfoAndDeposit<RealnameInfo>>, a three-level generic
 * type that only a TypeToken subclass keeps at runtime; it holds the StraightlySettleActivity.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.RealnameInfo;
import com.zaltedex.mpos.shengshua.model.WithdrawRealInfoAndDeposit;

/**
 * 真实姓名Type
 * @ClassName: RealnameInfoType
 */
class RealnameInfoType extends TypeToken<MPosResult<WithdrawRealInfoAndDeposit<RealnameInfo>>> {

    StraightlySettleActivity activity;

    RealnameInfoType(StraightlySettleActivity activity) {
        this.activity = activity;
    }
}
