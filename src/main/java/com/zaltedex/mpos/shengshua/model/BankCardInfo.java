/*
 * Serializable holder for a bank card's account number, bank name, branch, city and province.
 */
package com.zaltedex.mpos.shengshua.model;

/**
 * 银行卡信息
 *
 */
public class BankCardInfo extends BaseModel{
	private static final long serialVersionUID = 1L;
	
	/** 银行账号 */
	public String bankAccount;
	/** 开户银行 */
	public String bankName;
	/** 支行名称 */
	public String branch;
	/** 开户行所在城市 */
	public String city;
	/** 开户行所在省份 */
	public String province;
	
	/**
	 * Prints all five fields on one line; a null field shows as the text null.
	 */
	@Override
	public String toString() {
		return "bankCardInfo [bankAccount=" + bankAccount + ", bankName="
				+ bankName + ", branch=" + branch + ", city=" + city
				+ ", province=" + province + "]";
	}
}
