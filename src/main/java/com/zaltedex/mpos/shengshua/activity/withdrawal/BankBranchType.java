/*
 * Gson type token for MPosResult<BankBranchModel>; subclassing TypeToken keeps the nested generic
 * type readable at runtime, and the owning SelectBranchActivity is stored.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.BankBranchModel;
import com.zaltedex.mpos.shengshua.model.MPosResult;

/**
 * Json解析类
 * @ClassName: BankBranchType
 */
class BankBranchType extends TypeToken<MPosResult<BankBranchModel>> {

    SelectBranchActivity activity;

    BankBranchType(SelectBranchActivity activity) {
        this.activity = activity;
    }
}
