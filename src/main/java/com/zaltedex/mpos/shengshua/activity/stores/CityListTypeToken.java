/*
 * Captures the generic type MPosResult<QueryList<City>> so that getType() gives a JSON parser the
 * full response shape; the activity field is only stored.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.City;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.QueryList;

class CityListTypeToken extends TypeToken<MPosResult<QueryList<City>>> {
    final InputCategoryActivity activity;

    CityListTypeToken(InputCategoryActivity paramInputCategoryActivity) {
        activity = paramInputCategoryActivity;
    }
}
