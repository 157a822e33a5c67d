/*
 * Reads the card number from the reader: it links using the stored mode, sends a get-PAN request
 * with a 60,000 ms timeout, and reports the pan field that PanQueryCallback sets.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;

public class GetPanCommand extends DeviceCommand {

    String pan = null;

    private ReceiveCallback panCallback = new PanQueryCallback(this, getClass().getSimpleName());

    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        setCallback(callback);

        // A failed link reports null at once, without sending a request.
        if (!autoLink()) {
            callback.onComplete(null);
            return;
        }

        exchangeData(CoderFactory.getEncoder().makeRequestGetPanData(1, new byte[0], 0, 60, 1), panCallback, 60 * 1000);
        // pan is still null here unless PanQueryCallback decoded a PAN during the exchange.
        callback.onComplete(pan);
    }
}
