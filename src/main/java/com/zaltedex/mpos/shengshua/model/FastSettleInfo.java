/*
 * Model that carries the fast-settlement flag and the automatic-withdrawal flag as strings.
 */
package com.zaltedex.mpos.shengshua.model;

public class FastSettleInfo extends BaseModel{
	/**
	 * 快速结算标志
	 */
	public String fastSettleFlag;
	/**
	 * 自动取现标志
	 */
	public String autoFastSettleFlag;
}
