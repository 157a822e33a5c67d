/*
 * Updates the reader firmware from the file path in "upgradeFirmwareUrl". It links to the device,
 * switches it into firmware update mode, starts the download once, then polls the shared done
 * flags once a second until FirmwareDownloadCallback marks the download finished. Progress reaches
 * the caller through the same callback before the final 0 for success or 1 for failure.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class FirmwareUpdateCommand extends PosParamCommand {
    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        if (callback == null) {
            throw new RuntimeException("callback must not be null");
        }

        String firmwareFullPath = params.getString("upgradeFirmwareUrl");
        if (firmwareFullPath == null) {
            callback.onComplete(1); // firmware-path is empty
            return;
        }
        AppLogger.debugFormatted(logTag, "Firmware path:{}", firmwareFullPath);
        if (!autoLinkDevice()) {
            // A failed link completes with null, unlike the other failures here, which report 1.
            callback.onComplete(null);
            return;
        }

        MPosManagerResult result = posManager.enterFirmwareUpdateMode();
        // A null result is reported as failure.
        if (result == null) {
            callback.onComplete(1);
            return;
        }
        AppLogger.debugFormatted(logTag, "FirmwareUpdateMode, code={0}, description={1}", Integer.toHexString(result.result), result.resultDescription);
        if (result.result != 0) {
            callback.onComplete(1);
            return;
        }

        final boolean[] done = {false, false};
        boolean isSendMessage = false;
        DownloadCallback downloadCallback;
        // The body starts the download only on its first pass; later passes just sleep 1000 ms and
        // recheck done[0], so execute blocks its thread until the download callback sets it.
        for (; !done[0]; Thread.sleep(1000)) {
            if (!isSendMessage) {
                isSendMessage = true;
                downloadCallback = new FirmwareDownloadCallback(this, callback, done);
                posManager.updateFirmware(firmwareFullPath, downloadCallback);
            }
        }

        // The loop exits only once done[0] is true, so the outcome rests on done[1].
        if (done[0]) {
            if (done[1]) { // succeed to download firmware
                callback.onComplete(0); // succeed
            } else { // fail to download firmware
                callback.onComplete(1);// fail
            }
        } else {
            callback.onComplete(1); // fail
        }
    }
}
