/*
 * Gson type token for MPosResult<AccountInfo> used from WithdrawalIndexNewActivity; it captures
 * the same generic type as AccountInfoType but holds a different activity.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.AccountInfo;
import com.zaltedex.mpos.shengshua.model.MPosResult;

/**
 * 账户信息Json解析
 * @ClassName: IndexAccountInfoType
 */
class IndexAccountInfoType extends TypeToken<MPosResult<AccountInfo>> {

    WithdrawalIndexNewActivity activity;

    IndexAccountInfoType(WithdrawalIndexNewActivity activity) {
        this.activity = activity;
    }
}
