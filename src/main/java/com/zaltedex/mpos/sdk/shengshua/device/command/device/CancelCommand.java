/*
 * Asks the reader to cancel its current operation, logging under both the command tag and
 * "dev-user", then reports 0 to the callback without checking any result.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class CancelCommand extends BaseDeviceCommand {
   @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        AppLogger.debug(logTag, "device operate cancel");
        AppLogger.debug("dev-user", "device operate cancel");
        posManager.cancel();
        callback.onComplete(0);
    }
}
