/*
 * Gson TypeToken subclass whose getType() yields List<ServerAppInfo>, which loadAppListFromCache
 * uses to parse the cached app list JSON.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.remote.ServerAppInfo;

import java.util.List;

class AppInfoListType extends TypeToken<List<ServerAppInfo>> {

    final HomeFragment fragment;

    AppInfoListType(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
