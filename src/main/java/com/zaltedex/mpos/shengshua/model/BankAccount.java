package com.zaltedex.mpos.shengshua.model;

/**
 * 账户信息。
 *
 */
public class BankAccount extends BaseModel {
	/**
	 * 银行账号
	 */
	public String bankAccount;
	/**
	 * 开户银行
	 */
	public String bankName;
	/**
	 * 帐号余额
	 */
	public String balance;
	/** 银行编码 */
	public String bankCode;
	/** 支行 */
	public String branch;
	/** 省 */
	public String province;
	/** 市 */
	public String city;
}
