/*
 * Checks a MAC: the first 8 bytes of "preMacPlain" are sent to the reader's calcMAC, and the
 * result is compared with the next 8 bytes, completing with "YES" on a match and "NO" otherwise.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

import java.util.Arrays;

public class ValidateMacCommand extends BaseDeviceCommand {
    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        AppLogger.debug(logTag, "device queryValidateMac");
        byte securityIndex = params.getByte("securityIndex");
        byte[] voucherId = params.getByteArray("voucherId");
        byte[] preMacPlain = params.getByteArray("preMacPlain");
        byte[] realMacData = new byte[8];
        byte[] requestMacData = new byte[8];
        byte[] MACData = null;

        // preMacPlain must hold at least 16 bytes; a null or shorter array makes arraycopy throw
        // before the device is contacted.
        System.arraycopy(preMacPlain, 0, realMacData, 0, 8);
        System.arraycopy(preMacPlain, 8, requestMacData, 0, 8);
        autoLinkDevice();
        MPosManagerResult result = posManager.calcMAC(securityIndex, voucherId, realMacData, 60);
        if (result != null && result.result == 0) {
            MACData = result.MAC;
        }
        // A failed calcMAC leaves MACData null, and Arrays.equals of null with the 8-byte array is
        // false, so failure reports "NO".
        boolean mac = Arrays.equals(MACData, requestMacData);
        String macStr = "NO";
        if (mac) {
            macStr = "YES";
        }
        callback.onComplete(macStr);
    }
}
