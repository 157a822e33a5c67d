package com.zaltedex.mpos.shengshua.model;

/**
 * 正式的银行帐号
 *
 */
public class MyBankAccount extends BaseModel {
	/**
	 * 银行账号
	 */
	public String bankAccount;
	/**
	 * 开户银行
	 */
	public String bankName;
	/**
	 * 帐号金额
	 */
	public String balance;
	
	/**
	 * 银行代码 loginBankCode
	 */
	public String bankCode;

	/** 城市 */
	public String city;
}
