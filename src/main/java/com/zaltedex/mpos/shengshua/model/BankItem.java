/*
 * Serializable entry of a bank list that pairs a bank's display name with its bank code.
 */
package com.zaltedex.mpos.shengshua.model;

/**
 * 银行列表项
 *
 */
public class BankItem extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * 银行名称
	 */
	public String bankName;
	/**
	 * 银行代码
	 */
	public String bankCode;
}
