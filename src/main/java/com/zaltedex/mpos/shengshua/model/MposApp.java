package com.zaltedex.mpos.shengshua.model;

/**
 * 服务类
 *
 */
public class MposApp extends BaseModel {
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/** 首页不展示 */
	public static final int HOME_NOT_SHOW = 0;
	/** 即将开放，首页不展示 */
	public static final int HOME_SHOW_NOT_OPEN = -1;
	/** 首页展示 */
	public static final int HOME_SHOW = 1;

	/**
	 * 菜单Id
	 */
	public int id;

	/**
	 * 菜单显示名称
	 */
	public String name;

	/**
	 * 应用类型
	 */
	public String type;

	/**
	 * 应用编号
	 */
	public String appCode;

	/**
	 * 访问路径
	 */
	public String accessPath;

	/**
	 * 标识，区分图标显示
	 */
	public int style;
	
	/**
	 * 首页是否显示  1：显示 0：不显示
	 */
	public int homeShow;
	
	/**
	 * 图标地址
	 */
	public String ico;
}
