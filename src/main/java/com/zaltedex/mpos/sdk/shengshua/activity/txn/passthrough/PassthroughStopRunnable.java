/*
 * Switches the reader back to reader mode through the same SWITCH_WORK_MODE path that entered POS
 * mode, so the result again reaches the activity's resultHandler.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;

/**
 * Switches the reader back to reader mode.
 */
class PassthroughStopRunnable implements Runnable {
    final PassthroughRunningActivity activity;

    PassthroughStopRunnable(PassthroughRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PassthroughSwitchRunnable.switchTo(activity, DevicePatternEnum.READER);
    }
}
