/*
 * Gson type token for a result wrapped inside another result, MPosResult<MPosResult<Object>>,
 * holding the StraightlySettleActivity it was created with.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;

/**
 * 嵌套结果Json解析类
 * @ClassName: NestedResultType
 */
class NestedResultType extends TypeToken<MPosResult<MPosResult<Object>>> {

    StraightlySettleActivity activity;

    NestedResultType(StraightlySettleActivity activity) {
        this.activity = activity;
    }
}
