/*
 * Computes a MAC on the reader from a security index, a voucher id and an 8-byte plain block, and
 * completes the callback with a one-element array holding the MAC or null.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

public class CalcMacCommand extends BaseDeviceCommand {
    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        AppLogger.debug(logTag, "device queryCalcMac");
        byte securityIndex = params.getByte("securityIndex");
        byte[] voucherId = params.getByteArray("voucherId");
        byte[] preMacPlain = params.getByteArray("preMacPlain");
        byte[] MACData = null;

        // Invalid input (index 0 or below, a missing array, or a plain block that is not exactly 8
        // bytes) skips the device call, so the callback receives null.
        boolean paramsOK = securityIndex > 0 && voucherId != null && preMacPlain != null && preMacPlain.length == 8;
        if (paramsOK) {
            long t = System.currentTimeMillis();
            MPosManagerResult result = posManager.calcMAC(securityIndex, voucherId, preMacPlain, 60);
            t = System.currentTimeMillis() - t;
            // t / 1000 is integer division, so 1999 ms logs as 1.
            AppLogger.debug(logTag, "device queryCalcMac interval:" + t / 1000);
            if (result != null && result.result == 0) {
                MACData = result.MAC;
            }
        }
        callback.onComplete(new Object[]{MACData});
    }
}
