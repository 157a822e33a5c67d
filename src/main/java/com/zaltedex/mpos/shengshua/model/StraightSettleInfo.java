package com.zaltedex.mpos.shengshua.model;

/**
 * 实时结算account下信息
 * 和原StraightlySettleConfig已重复
 */
public class StraightSettleInfo extends BaseModel {

	/**
	 * 是否实时结算
	 */
	public boolean straightFlag;
	/**
	 * 费率
	 */
	public String feeRate;
	/**
	 * 所需授信额度
	 */
	public String credit;
	/**
	 * 有效授信额度
	 */
	public String validCredit;
	/**
	 * 启动门槛
	 */
	public String floorAmt;
	
}
