/*
 * Captures the generic type MPosResult<QueryList<District>> so that getType() gives a JSON parser
 * the full response shape; the activity field is only stored.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.District;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.QueryList;

class DistrictListTypeToken extends TypeToken<MPosResult<QueryList<District>>> {
    final InputCategoryActivity activity;

    DistrictListTypeToken(InputCategoryActivity paramInputCategoryActivity) {
        activity = paramInputCategoryActivity;
    }
}
