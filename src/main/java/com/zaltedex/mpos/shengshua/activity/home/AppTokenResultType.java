/*
 * Gson TypeToken subclass whose getType() gives MPosResult<AppToken>, so createAppToken's response
 * parses into a typed token.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.remote.AppToken;

class AppTokenResultType extends TypeToken<MPosResult<AppToken>> {

    final HomeFragment fragment;

    AppTokenResultType(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
