/*
 * Lists the single-digit codes that say which terminal parameters to refresh, from none (0)
 * through public parameters and card BIN or IC parameters to all (3), each with a description.
 */
package com.zaltedex.mpos.sdk.core.java.posp.enums;

/**
 * 交易附加数据处理要求
 * */
public enum HandlingRequirements {
	
	NONE("0","无处理要求"),
	
	UPDATE_PUBLIC_PATAMS("1","更新终端公共参数"),
	
	UPDATE_BIN_OR_IC_PATAMS("2","更新终端卡BIN参数 和 IC卡参数"),
	
	ALL("3","以上均更新")
	
	;
	
	private String code;
	private String desc;
	
	HandlingRequirements(String code, String desc){
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
	
	

}
