/*
 * Stores a non-null completion from a device command in the one-slot array that
 * DeviceCommandTask.runCommand reads after execute returns. A null completion leaves the slot
 * null, which becomes a failure message.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

class DeviceCommandListener implements Callback {
    final DeviceCommandTask task;
    final Object[][] result;

    DeviceCommandListener(DeviceCommandTask tsk, Object[][] res) {
        task = tsk;
        result = res;
    }

    @Override
    public void onComplete(Object... results) {
        if (results != null) {
            result[0] = results;
        }
    }
}
