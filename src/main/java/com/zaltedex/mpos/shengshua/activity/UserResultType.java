package com.zaltedex.mpos.shengshua.activity;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.User;

/**
 * Gson type for the user reply of the login screen, whose data is a User.
 */
class UserResultType extends TypeToken<MPosResult<User>> {

    final LoginActivity activity;

    UserResultType(LoginActivity activity) {
        this.activity = activity;
    }
}
