/*
 * Closes the device link through the communicator and reports 0 at once, without the auto-link
 * step or any exchange with the reader.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class CloseDeviceCommand extends DeviceCommand {

    @Override
    public void execute(Bundle p_parameters, Callback p_callback) throws Exception {
        AppLogger.debug(logTag, "execute");
        setCallback(p_callback);
        communicator.closeDevice();
        p_callback.onComplete(0);
    }
}
