package com.zaltedex.mpos.shengshua.model;

/**
 * 今日交易统计
 *
 */
public class TodayTransactionInfo extends BaseModel {
	/**
	 *  当前日期数字格式
	 */
	public long beginTime;
	
	/**
	 * 当前日期申请交易费
	 */
	public String acquiredFeeAmount;
	
	/**
	 * 当前日期提现金额
	 */
	public String receiptAmount;
	
	/**
	 * 当前日期交易金额
	 */
	public String settleAmount;
	
	/**
	 * 当前日期交易笔数
	 */
	public int count;
}
