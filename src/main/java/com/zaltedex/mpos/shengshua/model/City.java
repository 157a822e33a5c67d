/*
 * A city's id and name, kept in public fields.
 */
package com.zaltedex.mpos.shengshua.model;

/**
 * 城市
 *
 */
public class City extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
}
