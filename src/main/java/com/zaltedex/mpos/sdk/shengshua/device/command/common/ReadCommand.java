/*
 * Command whose execute only logs under a fixed tag and stores the callback; it makes no device
 * exchange and never invokes the callback.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class ReadCommand extends DeviceCommand {

    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        AppLogger.debug("readCommand", "execute");
        setCallback(callback);
    }

}
