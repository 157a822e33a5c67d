/*
 * Serializable model that holds a list of bank branch names as plain strings.
 */
package com.zaltedex.mpos.shengshua.model;

import java.util.ArrayList;

/**
 * 支行model
 *
 */
public class BankBranchModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	/** 支行列表 */
	public ArrayList<String> branchList;
}
