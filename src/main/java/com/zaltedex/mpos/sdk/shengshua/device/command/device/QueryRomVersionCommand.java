/*
 * Reads the reader's user software version and serial number and completes with both as strings,
 * which stay empty when linking fails or getDeviceInfo does not return code 0.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class QueryRomVersionCommand extends BaseDeviceCommand {
    /**
     * Fields, not locals, so an instance that runs again after a successful query reports the
     * earlier values if the new query fails.
     */
    private String romVersion = "";
    private String deviceSn= "";

    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        AppLogger.debug(logTag, "device query rom version");
        if (!autoLinkDevice()) {
            callback.onComplete(romVersion,deviceSn);
            return;
        }

        // The library version is only logged.
        String version = posManager.getLibVersion();
        AppLogger.debug(logTag, "device query rom version version:"+ version);
        MPosManagerResult result = posManager.getDeviceInfo();
        if (result != null && result.result == 0) {
            romVersion = result.userSoftVer;
            deviceSn = result.deviceSN;
        }
        callback.onComplete(romVersion,deviceSn);
    }
}
