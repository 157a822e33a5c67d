/*
 * Enters POS mode in three steps. First it stores the device parameters and the switch callback as
 * command defaults, then the POS parameters and the POS callback, and only then does it send the
 * mode switch, so both are in place before the reader switches. switchTo is shared with the stop
 * runnable, which passes READER instead of POS.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import android.os.Bundle;

import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceCommandTask;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.DeviceCommandBase;
import com.zaltedex.mpos.sdk.shengshua.device.command.device.PosParamCommand;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;

/**
 * Hands the reader its POS parameters and callbacks, then switches it to POS (passthrough) mode.
 */
class PassthroughSwitchRunnable implements Runnable {
    final PassthroughRunningActivity activity;

    PassthroughSwitchRunnable(PassthroughRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DeviceCommandBase.setDefaults(activity.buildDeviceParam(), activity.switchCommand);
        PosParamCommand.setPosConfig(activity.buildPosParam(), activity.posCallback);
        switchTo(activity, DevicePatternEnum.POS);
    }

    /**
     * SWITCH_WORK_MODE; its result goes to the activity's resultHandler.
     */
    static void switchTo(PassthroughRunningActivity activity, DevicePatternEnum pattern) {
        // This flag is set in both directions, so the result handler sees a switch in progress
        // whether the reader is entering or leaving POS mode.
        activity.switchingPos = true;
        Bundle params = new Bundle();
        DeviceModel model = DeviceManager.getInstance().getDeviceModel();
        // Without a current device model, the link-mode code is left out of the bundle and only
        // the pattern is sent.
        if (model != null) {
            params.putInt("device_link_mode_code", model.getLinkMode().getCode());
        }
        params.putInt("device_pattern", pattern.getCode());
        new DeviceCommandTask(params, CommandType.SWITCH_WORK_MODE, activity.resultHandler).execute();
    }
}
