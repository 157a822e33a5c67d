package com.zaltedex.mpos.sdk.shengshua.adapter.model;

import java.io.Serializable;

/**
 * 设备设置对单元对象
 *
 */
public class BaseListItem<T> extends ItemLoadState implements Serializable{

	/** 内容对象数据 */
	public T data;
	/** 显示标题 */
	public String title;
	/** 图标资源ID */
	public int icoId;
	/** 是否可点击 */
	public boolean clickable = true;

}
