/*
 * Decodes the what codes posted by MPosTxnCallbackImpl into typed callbacks, passing the handler's
 * base object to each; any other code is ignored. Subclasses must implement onSuccess and onFail,
 * while onWaitPwd and onNotice default to no-ops.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.os.Message;

import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.Request;

public abstract class TxnResultHandler<T> extends WeakHandler<T> {

    public TxnResultHandler(T base) {
        super(base);
    }

    @Override
    protected void dispatch(T base, Message msg) {
        if (msg.what == 1) {
            onNotice(base, (TxnBizCode) msg.obj);
        } else if (msg.what == 2) {
            onSuccess(base, (PospResponse) msg.obj);
        } else if (msg.what == 3) {
            // arg1 holds the business code, and is 0 when the event had none.
            onFail(base, (PospResponse) msg.obj, TxnBizCode.fromCode(msg.arg1));
        } else if (msg.what == 5) {
            onWaitPwd(base, (Request) msg.obj);
        }
    }

    public void onWaitPwd(T base, Request request) {

    }

    public void onNotice(T base, TxnBizCode bizCode) {

    }

    public abstract void onSuccess(T base, PospResponse response);
    public abstract void onFail(T base, PospResponse response, TxnBizCode bizCode);
}
