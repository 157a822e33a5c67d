/*
 * Captures the generic type MPosResult<QueryList<Province>> so that getType() gives a JSON parser
 * the full response shape; the activity field is only stored.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.Province;
import com.zaltedex.mpos.shengshua.model.QueryList;

class ProvinceListTypeToken extends TypeToken<MPosResult<QueryList<Province>>> {
    final InputCategoryActivity activity;

    ProvinceListTypeToken(InputCategoryActivity paramInputCategoryActivity) {
        activity = paramInputCategoryActivity;
    }
}
