package com.zaltedex.mpos.shengshua.model;

/**
 * 设备参数信息。
 *
 */
public class Parameters {
	/** 是否有最新公告 */
	public boolean hasNotice;
	/**
	 * POSP地址
	 */
	public String pospUrl;
	/**
	 * 备用POSP地址
	 */
	public String bakPospUrl;

}
