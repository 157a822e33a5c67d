/*
 * Serializable wrapper around the BankItem entries returned by a bank-list query.
 */
package com.zaltedex.mpos.shengshua.model;

import java.util.ArrayList;

/**
 * 银行列表
 *
 */
public class BankList extends BaseModel {
	private static final long serialVersionUID = 1L;
	/** 返回查询银行列表*/
	public ArrayList<BankItem> bankList;
}
