/*
 * Gson type token for MPosResult<FastSettleInfo>; subclassing TypeToken preserves the nested
 * generic type, and the owning StraightlySettleActivity is kept.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.FastSettleInfo;
import com.zaltedex.mpos.shengshua.model.MPosResult;

/**
 * Json解析类
 * @ClassName: FastSettleInfoType
 */
class FastSettleInfoType extends TypeToken<MPosResult<FastSettleInfo>> {

    StraightlySettleActivity activity;

    FastSettleInfoType(StraightlySettleActivity activity) {
        this.activity = activity;
    }
}
