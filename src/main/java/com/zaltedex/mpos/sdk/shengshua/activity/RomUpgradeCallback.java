/*
 * Answers the ROM upgrade task's listener with fixed choices. Every device check is accepted and
 * every upgrade offer is declined whatever versions are passed. No-device, no-upgrade and error
 * reports are ignored.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceRomTask;
import com.zaltedex.mpos.sdk.shengshua.model.RomUpgradeModel;

class RomUpgradeCallback implements DeviceRomTask.RomUpgradeListener {
    final RomUpgradeActivity activity;

    RomUpgradeCallback(RomUpgradeActivity act) {
        activity = act;
    }

    @Override
    public boolean confirmCheck(String deviceSN, String deviceType) {
        return true;
    }

    @Override
    public void onNoDevice() {
    }

    @Override
    public void onNoUpgrade(String errMsg) {
    }

    @Override
    public boolean confirmUpgrade(String curVersion, String newVersion, RomUpgradeModel romVersion) {
        return false;
    }

    @Override
    public void onError(String msg) {

    }
}
