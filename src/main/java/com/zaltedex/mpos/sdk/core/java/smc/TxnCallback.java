package com.zaltedex.mpos.sdk.core.java.smc;

import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.Request;

/**
 * 交易序列状态回调类应用实现。
 */
public abstract class TxnCallback {

    /**
     * 向op发送到请求到调用。可用来获取请求对象。
     *
     * @param request
     */
    public void onRequest(Request request) {

    }

    /**
     * 交易流程错误状态调用
     *
     * @param bizCode
     */
    public void onBizCode(TxnBizCode bizCode) {

    }
    
    /**
     * 交易上送到后台，并且从后台返回的响应，即使出现异常返回，也使用响应把返回数据带出来。
     * @param resp
     */
    public abstract void onResponse(PospResponse resp);

    /**
     * 交易流程过程中所有异常情况都调用该方法
     *
     * @param resp
     * @param bizCode
     */
    public abstract void onResponseBizCode(PospResponse resp, TxnBizCode bizCode);
   
}
