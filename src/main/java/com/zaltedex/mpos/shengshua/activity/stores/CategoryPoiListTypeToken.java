/*
 * Captures the generic type MPosResult<QueryList<Poi>> so that getType() can tell a JSON parser
 * the full response shape; the activity field is only stored.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.Poi;
import com.zaltedex.mpos.shengshua.model.QueryList;

class CategoryPoiListTypeToken extends TypeToken<MPosResult<QueryList<Poi>>> {

    final InputCategoryActivity activity;

    CategoryPoiListTypeToken(InputCategoryActivity paramInputCategoryActivity) {
        activity = paramInputCategoryActivity;
    }
}
