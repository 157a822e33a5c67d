/*
 * Dialog listener for the gathering screen that acts the same for every button. It writes two
 * debug lines and then hands control back to the activity, without reading or dismissing the
 * dialog itself.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.DialogInterface;

import com.zaltedex.mpos.common.utils.AppLogger;

/**
 * Retry on this screen starts the trade again through startTrade.
 */
class PosWorkNoPinGatheringRetryListener implements DialogInterface.OnClickListener {
    
    // 外部类
    final PosWorkNoPinGatheringActivity activity;

    PosWorkNoPinGatheringRetryListener(PosWorkNoPinGatheringActivity activity){
        this.activity=activity;
    }
    
    //重新发起交易
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLogger.debug("PosWorkNoPinGatheringActivity", "retry txn");
        AppLogger.debug("devtrace", "重新发起交易");

        activity.startTrade();
    }

}
