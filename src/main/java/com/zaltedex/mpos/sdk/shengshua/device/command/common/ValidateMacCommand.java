/*
 * Checks a host MAC against one computed by the reader. The preMacPlain param is split so that its
 * first 8 bytes are sent for MAC calculation and its next 8 are the MAC expected from the host. If
 * the exchange returns 0, calculatedMac is compared with that expected MAC and the caller gets
 * "YES" or "NO"; a failed link gives null.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;

import java.util.Arrays;

public class ValidateMacCommand extends DeviceCommand {
    /**
     * First 8 bytes of the input, sent to the device as the MAC input.
     */
    byte[] preMacPlain = new byte[8];
    /**
     * Starts null, and a null value never equals the 8-byte pospMac, so the result is "NO" unless
     * it is set during the exchange.
     */
    byte[] calculatedMac = null;
    /**
     * Bytes 8 to 15 of the input, the MAC that must be matched.
     */
    byte[] pospMac = new byte[8];

    private ReceiveCallback macCallback = new ValidateMacCallBack(this, getClass().getSimpleName());

    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        AppLogger.debug(logTag, "execute");
        setCallback(callback);

        byte keyIndex = params.getByte("securityIndex");
        byte[] randomKey = params.getByteArray("voucherId");
        byte[] needValidateContent = params.getByteArray("preMacPlain");
        AppLogger.debug(logTag, "ValidateMacCommand 原始数据:");
        AppLogger.debugFormatted(logTag, "keyIndex:{}", keyIndex);
        AppLogger.debugFormatted(logTag, "randomKey:{}", DesUtils.bytesToHexString(randomKey));
        AppLogger.debugFormatted(logTag, "needValidateContent:{}", DesUtils.bytesToHexString(needValidateContent));

        // The input needs at least 16 bytes, and bytes after index 15 are ignored; shorter or null
        // input makes arraycopy throw before any link attempt.
        System.arraycopy(needValidateContent, 0, preMacPlain, 0, 8);
        System.arraycopy(needValidateContent, 8, pospMac, 0, 8);
        AppLogger.debugFormatted(logTag, "preMacPlain:{}", DesUtils.bytesToHexString(preMacPlain));
        AppLogger.debugFormatted(logTag, "pospMac:{}", DesUtils.bytesToHexString(pospMac));

        // The split happens before linking, so bad input fails even when no device is reachable.
        boolean linkDeviceResult = autoLink();

        if (!linkDeviceResult) {
            callback.onComplete(null);
            return;
        }

        int exitCode = exchangeData(CoderFactory.getEncoder().makeRequestGetMacData(0, keyIndex,
                randomKey, preMacPlain),macCallback,getTimeoutMillis());

        // Any nonzero exchange code reports "NO" without comparing.
        if (exitCode != 0) {
            AppLogger.debugFormatted(logTag, "result={}", "NO");
            callback.onComplete("NO");
            return;
        }

        notifyMacResult();
    }

    private void notifyMacResult() throws Exception {
        String result = "NO";
        // Arrays.equals needs the same length and bytes, e.g. an 8-byte calculatedMac equal to
        // pospMac byte for byte gives "YES".
        if (Arrays.equals(calculatedMac, pospMac)) {
            result = "YES";
        }

        AppLogger.debugFormatted(logTag, "result={}", result);
        callback.onComplete(result);
    }
}
