/*
 * Serializable real-name verification data: the real name, the ID number and an integer
 * authentication status.
 */
package com.zaltedex.mpos.shengshua.model;

/**
 * 实名认证信息
 *
 */
public class RealnameInfo extends BaseModel {
	private static final long serialVersionUID = 7265057545475093969L;

	/** 真实姓名 */
	public String realname;

	/** 身份证号 */
	public String idNo;
	
	/**
	 * 认证状态
	 */
	public int authStatus;
}
