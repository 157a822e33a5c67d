/*
 * Gson type token for a plain Object, used to parse the saveRomVersion reply that
 * SaveVersionCallback ignores.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import com.google.gson.reflect.TypeToken;

/**
 * save version
 */
class ObjectTypeToken extends TypeToken<Object> {

    final DeviceRomTask task;

    public ObjectTypeToken(DeviceRomTask task) {
        this.task = task;
    }
}
