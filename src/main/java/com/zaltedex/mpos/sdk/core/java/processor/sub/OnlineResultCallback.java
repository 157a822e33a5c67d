/*
 * Receives the result of the IC online-result command and writes it into one-element arrays owned
 * by the caller. A first result of "0" sets success[0] true, and the second result becomes
 * icData[0]. Fewer than two results change nothing.
 */
package com.zaltedex.mpos.sdk.core.java.processor.sub;

import com.zaltedex.mpos.sdk.core.java.command.Callback;

class OnlineResultCallback implements Callback {
    final TradeProcessor tradeProcessor;
    final boolean[] success;
    final byte[][] icData;

    OnlineResultCallback(TradeProcessor tradeProcessor, boolean[] success, byte[][] icData) {
        this.tradeProcessor = tradeProcessor;
        this.success = success;
        this.icData = icData;
    }

    @Override
    public void onComplete(Object... result) {
        if (null == result || result.length < 2) {
            return;
        }
        success[0] = result[0].toString().equals("0");
        icData[0] = (byte[]) result[1];
    }
}
