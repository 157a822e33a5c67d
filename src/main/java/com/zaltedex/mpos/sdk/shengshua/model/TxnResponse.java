/*
 * Serializable transaction response with public fields. It can be built empty, from a reference
 * number, or copied from a PospResponse.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

/**
 * <p>定义 交易响应数据格式
 */
public class TxnResponse implements Serializable {
    public String txnRef; //调单参考号
    public String spOrderId; //盛付通订单号
    public BigDecimal amount; //金额
    public String merchantId; //商户号
    public String orderId; //商户订单号
    public String traceNo; //流水号
    public String txnTime; //交易时间
    public String respCode; //错误码
    public String terminalId; //终端号
    public String batchNo; //批次号
    public String txnType; //交易类型

    /**
     * 构造
     */
    public TxnResponse() {
    }

    /**
     * 构造
     */
    public TxnResponse(String txnRef) {
        this.txnRef = txnRef;
    }

    /**
     * 构造
     */
    public TxnResponse(PospResponse response) {
        // The amount is parsed into a BigDecimal from the response's transaction amount.
        this.amount = new BigDecimal(response.getTransAmount());
        // When key info is present it replaces the trace number as traceNo.
        if(response.getKeyInfo() == null) {
            this.traceNo = response.getTraceNo();
        } else {
            this.traceNo = response.getKeyInfo();
        }
        this.batchNo = response.getBatchNo();
        // The year comes from the local calendar at construction, not from the response, and is
        // placed ahead of the response's date and time values.
        this.txnTime = Calendar.getInstance().get(Calendar.YEAR)
                + response.getTransDate() + response.getTransTime();
        this.txnRef = response.getReferenceNo();
        this.respCode = response.getResponseCode();
    }

    public static TxnResponse fromSerializable(Serializable serializable) {
        // A non-null argument of another type causes a ClassCastException.
        return serializable == null ? null : (TxnResponse) serializable;
    }
}
