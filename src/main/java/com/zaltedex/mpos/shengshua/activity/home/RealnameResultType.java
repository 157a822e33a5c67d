/*
 * A TypeToken subclass whose getType() returns the full generic response type, which Gson cannot
 * otherwise recover at run time because of type erasure.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.RealnameInfo;
import com.zaltedex.mpos.shengshua.model.WithdrawRealInfoAndDeposit;

class RealnameResultType extends TypeToken<MPosResult<WithdrawRealInfoAndDeposit<RealnameInfo>>> {
    final MineFragment fragment;

    RealnameResultType(MineFragment fragment) {
        this.fragment = fragment;
    }
}
