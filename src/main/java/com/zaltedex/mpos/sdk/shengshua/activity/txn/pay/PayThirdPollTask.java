/*
 * A Runnable started by QueryCallback.onWaitPwd. It sleeps ten seconds on its own thread, then
 * calls PayThirdActivity.retryQuery for the same activity. An interruption, or any exception from
 * the retry, is only printed, so this task schedules nothing further.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.pay;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.posp.Request;

class PayThirdPollTask implements Runnable {
    private final PayThirdActivity.QueryCallback queryCallback;
    private final PayThirdActivity context;
    private final Request request;

    PayThirdPollTask(PayThirdActivity.QueryCallback queryCallback, PayThirdActivity context, Request request) {
        this.queryCallback = queryCallback;
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            AppLogger.debug("jdoe", "等待10秒");
            Thread.sleep(10000);
            PayThirdActivity.retryQuery(context, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
