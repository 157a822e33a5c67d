/*
 * Gson type token that captures the full generic type MPosResult<AccountInfo>, which erasure would
 * otherwise lose, and keeps the StraightlySettleActivity it was created with.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.AccountInfo;
import com.zaltedex.mpos.shengshua.model.MPosResult;

/**
 * 账户信息Type
 * @ClassName: AccountInfoType
 */
class AccountInfoType extends TypeToken<MPosResult<AccountInfo>> {

    StraightlySettleActivity activity;

    AccountInfoType(StraightlySettleActivity activity) {
        this.activity = activity;
    }
}
