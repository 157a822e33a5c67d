/*
 * Serializable model that holds a list of province names as plain strings.
 */
package com.zaltedex.mpos.shengshua.model;

import java.util.ArrayList;

/**
 * 省份列表
 *
 */
public class ProvinceList extends BaseModel {

	private static final long serialVersionUID = 1L;
	/** 省份名称列表 */
	public ArrayList<String> provinceList;
}
