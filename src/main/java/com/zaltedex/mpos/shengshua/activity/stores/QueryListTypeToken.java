/*
 * Gson TypeToken subclass that captures the generic type MPosResult<QueryList<Poi>> for parsing a
 * server reply; it also holds the creating activity.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.Poi;
import com.zaltedex.mpos.shengshua.model.QueryList;

class QueryListTypeToken extends TypeToken<MPosResult<QueryList<Poi>>> {

    final CreateStoreActivity activity;

    QueryListTypeToken(CreateStoreActivity activity) {
        this.activity = activity;
    }

}
