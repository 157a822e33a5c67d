/*
 * An id and name pair, kept in public fields.
 */
package com.zaltedex.mpos.shengshua.model;

/**
 * 行业类型
 *
 */
public class Poi extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
}
