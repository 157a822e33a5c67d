/*
 * Carries a single boolean validation outcome as a BaseModel subclass.
 */
package com.zaltedex.mpos.shengshua.model;

public class ValidateCheckResult extends BaseModel {
	public boolean checkResult;
}
