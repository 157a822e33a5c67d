/*
 * Serializable record of one transaction used for trade, query and print uploads. It holds order,
 * batch, trace and reference numbers, original-transaction fields for refunds or cancels, and card
 * and bank data. Amounts (order, discount, paid, refundable, refunded, cancelled) are kept as
 * strings. Fields are public apart from couponSN, and the class has no logic.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

import com.zaltedex.mpos.sdk.core.enums.TransactionType;

import java.io.Serializable;

/**
 * 交易、查询、打印上送接口
 * 
 * 
 */
public class TxnModel implements Serializable
{
	/**
	 * Fixes the serialized form's version so that instances written earlier still deserialize
	 * after compatible field changes.
	 */
	private static final long			serialVersionUID	= 1L;

	public String						orderNo;

	public String						batchNo;

	public String						traceNo;

	public String						refNumber;

	public String						voucherNo;

	public String						enableRefundAmount;

	public String						originalBatchNo;

	public String						originalTraceNo;

	public String						shortPan;

	public String						shortPanFormat;

	public String						originalReferNo;

	/**
	 * 原交易日期
	 */
	public String						originalTransDateTime;

	public String						originalFormatTxnTime;

	/**
	 * 原交易金额
	 */
	public String						originalAmount;

    /**
     * 交易日期
     */
    public String						transDateTime;
    /**
     * 卡号 Pan
     */
    public String						pan;
    /**
     * 应付金额
     */
    public String                       orderAmount;
    /**
     * 折扣金额
     */
    public String                       discountAmount;

    /**
     * 交易金额
     */
    public String                       payAmount;

	/**
	 * 服务点输入方式
	 */
	public String                       srvEntryMode;
	/**
     * 银行
     */
    public String                       bankName;

    public String poiName;
    
    public String txnWay;

    public String                       comment;

    public String                       refundedAmount;

    public String                       cancelAmount;

	/**
	 * 交易类型
	 */
    public TransactionType              txnType;

    public String merchantId;

    private String couponSN;
}
