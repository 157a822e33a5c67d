/*
 * A province's id and name, kept in public fields.
 */
package com.zaltedex.mpos.shengshua.model;

/**
 * 省份
 *
 */
public class Province extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
}
