/*
 * Gson type token for MPosResult<CityList>, keeping the generic argument available at runtime; it
 * holds the SelectCityActivity it was created for.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.CityList;
import com.zaltedex.mpos.shengshua.model.MPosResult;

/**
 * Json解析类
 * @ClassName: CityListType
 */
class CityListType extends TypeToken<MPosResult<CityList>> {

    SelectCityActivity activity;

    CityListType(SelectCityActivity activity) {
        this.activity = activity;
    }
}
