/*
 * Relays a device result to PosWorkNoPinGatheringActivity on its UI thread. Success starts the
 * trade again through a retry runnable. Failure hands the error text to DownloadKeyFailTask.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosActivity;

class PosWorkNoPinGatheringActivityCallback implements BaseMPosActivity.DeviceCallback {

    // 外部类
    final PosWorkNoPinGatheringActivity.TxnCallback handler;
    final PosWorkNoPinGatheringActivity activity;

    PosWorkNoPinGatheringActivityCallback(PosWorkNoPinGatheringActivity.TxnCallback handler,PosWorkNoPinGatheringActivity activity){
        this.handler=handler;
        this.activity=activity;
    }


    @Override
    public void onSuccess() {
        // A new runnable is built for every call, so each success posts its own startTrade.
        activity.runOnUiThread(new PosWorkNoPinGatheringRetryRunnable(this));
    }

    @Override
    public void onFailure(String err) {
           activity.runOnUiThread(new DownloadKeyFailTask(this,err));
    }

}
