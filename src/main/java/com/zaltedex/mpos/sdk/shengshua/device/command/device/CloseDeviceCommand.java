/*
 * Closes the reader through the shared manager, passing false, and reports 0 without checking the
 * close result.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class CloseDeviceCommand extends BaseDeviceCommand {
    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        posManager.closeDevice(false);
        callback.onComplete(0);
    }
}
