/*
 * Captures the generic type MPosResult<QueryList<Poi>> so that getType() gives a JSON parser the
 * subclass list shape; the activity field is only stored.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.Poi;
import com.zaltedex.mpos.shengshua.model.QueryList;

class PoiSubclassListTypeToken extends TypeToken<MPosResult<QueryList<Poi>>> {

    final InputPoiTypSubclass activity;

    PoiSubclassListTypeToken(InputPoiTypSubclass paramInputPoiTypSubclass) {
        activity = paramInputPoiTypSubclass;
    }
}
