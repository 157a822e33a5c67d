/*
 * Posted to the UI thread by PosWorkNoPinGatheringActivityCallback.onSuccess. It starts the trade
 * on that callback's activity.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

class PosWorkNoPinGatheringRetryRunnable implements Runnable{
    
    final PosWorkNoPinGatheringActivityCallback owner;
    
    PosWorkNoPinGatheringRetryRunnable(PosWorkNoPinGatheringActivityCallback owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        owner.activity.startTrade();
    }

}
