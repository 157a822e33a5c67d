/*
 * Asks the reader to continue a card operation using an amount and key material, then reports the
 * PIN, PAN and track data that SwipeGetPinCallback fills in. Invalid params skip the exchange, but
 * the current arrays are still reported.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;

public class SwipeGetPinCommand extends DeviceCommand {



    byte[] panData = null;

    byte[] trackData = null;

    /**
     * Starts as 8 zero bytes, which the caller receives when no reply is decoded.
     */
    byte[] pinData = new byte[8];

    private ReceiveCallback pinCallback = new SwipeGetPinCallback(this, getClass().getSimpleName());

    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        AppLogger.debug(logTag, "execute");
        setCallback(callback);

        if (!autoLink()) {
            callback.onComplete(null);
            return;
        }

        byte index = params.getByte("securityIndex");
        byte[] randomKey = params.getByteArray("voucherId");
        byte[] amtByte = params.getByteArray("cashAmount");

        // The request is sent only with a positive key index, an 8-byte voucherId and an amount;
        // otherwise the caller usually gets zero pinData and null PAN and track.
        if (index > 0 && randomKey != null && randomKey.length == 8
                && amtByte != null) {
            // The same index is passed in all three key-index positions.
            byte[] cmdData = CoderFactory.getEncoder().makeContinueOperationData((byte) 00, amtByte, 30, 30,
                    index, index, index, randomKey);
            exchangeData(cmdData, pinCallback,getTimeoutMillis());
        }
        notifyResult();
    }

    private void notifyResult() throws Exception {
        // Results are passed in the order pin, pan, track.
        callback.onComplete(pinData, panData, trackData);
    }
}
