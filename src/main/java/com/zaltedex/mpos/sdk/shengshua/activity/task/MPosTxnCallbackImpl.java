/*
 * Turns transaction manager events into messages on the task's TxnResultHandler, using what codes
 * that handler's dispatch decodes: 1 notice, 2 response, 3 response with business code, and 5
 * request (delivered to onWaitPwd). Each event is dropped when the task has no handler.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.os.Message;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.smc.TxnCallback;

class MPosTxnCallbackImpl extends TxnCallback {

    final MPosTxnTask task;

    MPosTxnCallbackImpl(MPosTxnTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(PospResponse response) {
        AppLogger.debug(task.TAG, "MPosTxnCallback onSuccess");

        if (task.callback != null) {
            Message msg = task.callback.obtainMessage(2);
            msg.obj = response;
            msg.sendToTarget();
        }
    }

    @Override
    public void onRequest(Request request) {
        AppLogger.debug("devuser", "MPosTxnCallback onWaitPwd");

        if (task.callback != null) {
            Message msg = task.callback.obtainMessage(5);
            msg.obj = request;
            msg.sendToTarget();
        }
    }

    @Override
    public void onResponseBizCode(PospResponse response, TxnBizCode bizCode) {
        AppLogger.debug(task.TAG, "MPosTxnCallback onFail");

        if (task.callback != null) {
            Message msg = task.callback.obtainMessage(3);
            msg.obj = response;

            // A null code leaves arg1 at 0 from obtainMessage, so the handler passes
            // TxnBizCode.fromCode(0) to onFail.
            if (bizCode != null) {
                msg.arg1 = bizCode.getCode();
            }
            msg.sendToTarget();
        }
    }

    @Override
    public void onBizCode(TxnBizCode bizCode) {
        AppLogger.debug(task.TAG, "MPosTxnCallback notice");

        if (task.callback != null) {
            // Here the business code rides in obj, unlike the failure message, where it is encoded
            // in arg1.
            Message msg = task.callback.obtainMessage(1, bizCode);
            msg.sendToTarget();
        }
    }
}
