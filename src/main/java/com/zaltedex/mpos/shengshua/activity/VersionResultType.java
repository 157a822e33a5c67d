package com.zaltedex.mpos.shengshua.activity;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.VersionResult;

/**
 * Gson type for the version reply of the login screen, whose data is a VersionResult.
 */
class VersionResultType extends TypeToken<MPosResult<VersionResult>> {

    final LoginActivity activity;

    VersionResultType(LoginActivity activity) {
        this.activity = activity;
    }
}
