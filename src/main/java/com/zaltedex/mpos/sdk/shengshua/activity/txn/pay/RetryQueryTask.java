/*
 * Waits ten seconds on its own thread, increments the activity's pollCount, then sends the next
 * queryRecord. Exceptions, including interruption, are printed and end polling.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.pay;

import com.zaltedex.mpos.common.utils.AppLogger;

class RetryQueryTask implements Runnable {
    final PayThirdProActivity.ResultCallback resultCallback;
    RetryQueryTask(PayThirdProActivity.ResultCallback resultCallback) {
        this.resultCallback=resultCallback;
    }
    @Override
    public void run() {
        try {
            AppLogger.debug("jdoe", "等待10秒");
            Thread.sleep(10000);
            resultCallback.activity.pollCount++;
            resultCallback.activity.queryRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
