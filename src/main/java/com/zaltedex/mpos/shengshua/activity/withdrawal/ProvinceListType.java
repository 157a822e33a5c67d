/*
 * Gson type token for MPosResult<ProvinceList>, keeping the nested generic type at runtime; it
 * stores the SelectProvinceActivity passed to its constructor.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.ProvinceList;

/**
 * Json解析类
 * @ClassName: ProvinceListType
 */
class ProvinceListType extends TypeToken<MPosResult<ProvinceList>> {

    SelectProvinceActivity activity;

    ProvinceListType(SelectProvinceActivity activity) {
        this.activity = activity;
    }
}
