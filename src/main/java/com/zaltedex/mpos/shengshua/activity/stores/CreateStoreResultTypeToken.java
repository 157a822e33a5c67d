/*
 * Captures the generic type MPosResult<User> so that getType() gives a JSON parser the
 * create-store response shape; the activity field is only stored.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.User;

class CreateStoreResultTypeToken extends TypeToken<MPosResult<User>> {

    final CreateStoreActivity activity;

    CreateStoreResultTypeToken(CreateStoreActivity paramCreateStoreActivity) {
        activity = paramCreateStoreActivity;
    }
}
