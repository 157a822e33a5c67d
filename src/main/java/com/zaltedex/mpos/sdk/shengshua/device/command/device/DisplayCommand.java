/*
 * Shows text on the reader's screen for the requested display time and reports 0 when the device
 * returns code 0, otherwise 1.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;
import android.text.TextUtils;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class DisplayCommand extends BaseDeviceCommand {
    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        AppLogger.debug(logTag, "device display");
        String contentToDisplay = params.getString("contentToDisplay");
        // A missing displayTime key reads as 0, the Bundle default.
        int displayTime = params.getInt("displayTime");
        // Empty content reports failure to the callback and returns.
        if (TextUtils.isEmpty(contentToDisplay)) {
            callback.onComplete(1);
            return;
        }
        try {
            long t = System.currentTimeMillis();
            // Exceptions from linking or displaying are logged and fall through to the final
            // onComplete(1), as does a null or nonzero result.
            autoLinkDevice();
            MPosManagerResult result = posManager.displayLines(1, 1, contentToDisplay, true, displayTime,10);
            t = System.currentTimeMillis() - t;
            AppLogger.debug(logTag, "device display interval:" + t / 1000);
            if (result != null && result.result == 0) {
                callback.onComplete(0);
                return;
            }
        } catch (Exception e) {
            AppLogger.error(logTag, e.getMessage());
        }
        callback.onComplete(1);
    }
}
