package com.zaltedex.mpos.shengshua.model;

/**
 * 实时结算
 *
 */
public class StraightlySettleModel extends BaseModel {

	/**
	 * Every field except selected is text as received. Amounts and times are not parsed here.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 交易金额 */
	public String amount;
	/** 交易授权码 */
	public String authNo;
	/** 交易批次号*/
	public String batchNo;
	/** 交易业务代码 */
	public String bizCode;
	/** 发卡行 */
	public String iss;
	/** 订单号 */
	public String orderNo;
	/** 订单类型  */
	public String orderType;
	/** 交易卡号，需格式化 */
	public String pan;
	/** 交易参考号  */
	public String referNo;
	/** 交易结算状态*/
	public String settle;
	/** 交易状态 */
	public String txnStatus;
	/** 交易时间，需格式化*/
	public String txnTime;
	/** 交易类型 */
	public String txnType;
	/** 交易票据号 */
	public String voucherNo;
	public String w;
	/** 是否选中，前端勾选状态 */
	public boolean selected;

}
