/*
 * Enumerates transaction types by numeric code and label, finds a type by code, and maps a code to
 * a fixed five-character string.
 */
package com.zaltedex.mpos.sdk.core.enums;

/**
 * @description 交易类型
 */
public enum TransactionType {
	SALE(1, "消费"), 
	VOIDSALE(2, "撤销"), 
	REFUND(3, "退货"),
	SCAN_SALE(4,"扫码支付"),
	SCAN_VOIDSALE(5,"退货"),
	SCAN_QUERY(6,"扫码查询"),
	UNKNOWN(999, "未知");

	private int code;
	private String name;

	private TransactionType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The setters change the shared enum constant, so the new value is seen everywhere the
	 * constant is used, including by find and getPospTransTypeCode.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public static TransactionType find(int code){
		for(TransactionType t : TransactionType.values()){
			if(t.getCode() == code)
				return t;
		}
		return UNKNOWN;
	}
	
	/**
	 * Compares against the constants' current codes. For example, 3 gives "00500", while 6, 999 or
	 * any unmatched code gives the empty string.
	 */
	public static String getPospTransTypeCode(int code){
		String result = "";
		if(code == SALE.getCode()){
			result = "00200";
		}else if(code == VOIDSALE.getCode()){
			result = "00210";
		}else if(code == REFUND.getCode()){
			result = "00500";
		}else if(code == SCAN_SALE.getCode()){
			result = "00900";
		}else if(code == SCAN_VOIDSALE.getCode()){
			result = "00910";
		}
		return result;
	}
}
