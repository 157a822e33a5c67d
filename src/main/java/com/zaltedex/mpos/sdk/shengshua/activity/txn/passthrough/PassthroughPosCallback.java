package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import com.landicorp.mpos.reader.zaltedex.sync.ZalteDexPosCallBack;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.txn.TxnHelper;

/**
 * An ISO 8583 request from the reader in POS mode: sent to the payment host on its own thread,
 * and the reply handed to the exchange runnable. 10302 marks the send, 10303 a failed send and
 * 10301 a missing reply.
 */
class PassthroughPosCallback implements ZalteDexPosCallBack, Runnable {
    final PassthroughRunningActivity activity;
    private byte[] request;

    PassthroughPosCallback(PassthroughRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive8583(byte[] data) {
        request = data;
        new Thread(this).start();
    }

    @Override
    public void run() {
        activity.uiHandler.obtainMessage(10302).sendToTarget();
        try {
            activity.responseData = TxnHelper.getInstance().getPrimaryHost().transceive(request);
        } catch (Exception e) {
            AppLogger.errorWithException("PassthroughRunning", e);
            activity.uiHandler.obtainMessage(10303).sendToTarget();
            return;
        }
        if (activity.responseData == null) {
            activity.uiHandler.obtainMessage(10301).sendToTarget();
        } else {
            activity.resultHandler.post(activity.exchangeRunnable);
        }
    }
}
