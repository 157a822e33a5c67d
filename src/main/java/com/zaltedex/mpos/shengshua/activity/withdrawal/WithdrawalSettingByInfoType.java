/*
 * Gson type token for MPosResult<Object>, a result with an untyped payload, holding the
 * WithdrawalSettingByInfoActivity passed to its constructor.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;

/**
 * Json解析类
 * @ClassName: WithdrawalSettingByInfoType
 */
class WithdrawalSettingByInfoType extends TypeToken<MPosResult<Object>> {

    WithdrawalSettingByInfoActivity activity;

    WithdrawalSettingByInfoType(WithdrawalSettingByInfoActivity activity) {
        this.activity = activity;
    }
}
