/*
 * Gson TypeToken subclass whose getType() gives MPosResult<ServerAppList>, so the third-party app
 * list response parses into typed data.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppList;

class AppListResultType extends TypeToken<MPosResult<ServerAppList>> {

    final HomeFragment fragment;

    AppListResultType(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
