/*
 * Defines a serializable transaction that carries the server response object, which callers read
 * and replace through a getter and setter pair.
 */
package com.zaltedex.mpos.sdk.core.java.smc;

import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;

import java.io.Serializable;

public interface MPosTxn extends Serializable{
    /**
     * 获取交易返回对象
     *
     * @return
     */
    PospResponse getResponse();

    /**
     * 设置交易返回对象
     *
     * @param response
     */
    void setResponse(PospResponse response);
}
