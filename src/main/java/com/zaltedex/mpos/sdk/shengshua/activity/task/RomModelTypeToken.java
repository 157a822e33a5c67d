/*
 * Gson type token capturing RomUpgradeModel, so the checkRomVersion reply is parsed into that
 * model for RomCheckResultCallback.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import com.google.gson.reflect.TypeToken;
import com.zaltedex.mpos.sdk.shengshua.model.RomUpgradeModel;

/**
 * RomUpgradeModel TypeToken
 */
class RomModelTypeToken extends TypeToken<RomUpgradeModel> {

    final DeviceRomTask task;

    public RomModelTypeToken(DeviceRomTask task) {
        this.task = task;
    }
}
