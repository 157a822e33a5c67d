/*
 * A district's id and name, kept in public fields.
 */
package com.zaltedex.mpos.shengshua.model;

/**
 * 区县
 *
 */
public class District extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
}
