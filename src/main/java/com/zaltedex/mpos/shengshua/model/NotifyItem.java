/*
 * Serializable notice entry: id, title, release time, a read-status code with its display name,
 * and the link of the H5 page to open.
 */
package com.zaltedex.mpos.shengshua.model;

/**
 * 通知公告。
 *
 */
public class NotifyItem extends BaseModel{
	private static final long serialVersionUID = 1L;
	/**
	 * 公告id
	 */
	public String id;
	/**
	 * 公告标题
	 */
	public String title;
	/**
	 * 公告发布时间
	 */
	public String releaseTime;
	/**
	 * 阅读状态返回值
	 */
	public String readStatus;
	/**
	 * 阅读状态名称
	 */
	public String readStatusVal;
	/**
	 * h5页面的连接
	 */
	public String linkUrl;

}
