package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.os.Looper;
import android.os.Message;

/**
 * 结果处理Handler
 */
public abstract class ResultHandler<T, P> extends WeakHandler<T> {
    public ResultHandler(T owner) {
        super(owner);
    }

    public ResultHandler(T owner, Looper looper) {
        super(owner, looper);
    }

    /**
     * 分发消息
     *
     * @param host HOST对象
     * @param msg  消息
     */
    @Override
    protected void dispatch(final T host, Message msg) {
        // Only arg1 == 0 counts as success; 1, 2 and every other value go to onFailure. obj is
        // cast to P unchecked.
        if (msg.arg1 == 0) {
            this.onSuccess(host, msg.what, (P) msg.obj);
        } else {
            this.onFailure(host, msg.what, (P) msg.obj);
        }
    }

    /**
     * 成功调用回调方法
     */
    public void onSuccess(T host, int msg, P obj) {

    }

    /**
     * 失败调用回调方法
     */
    public void onFailure(T host, int msg, P obj) {

    }
}
