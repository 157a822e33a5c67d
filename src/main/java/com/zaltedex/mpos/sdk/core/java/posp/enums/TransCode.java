/*
 * Defines each host transaction kind by four codes (transaction type, request message code,
 * response message code and processing code) plus a description. toString joins all five with
 * hyphens, and find reverses that by matching the first four tokens against the constants in
 * declaration order. Several constants share all four codes, such as the three 0800/0810 entries.
 * A string for any of those resolves to the first of them.
 */
package com.zaltedex.mpos.sdk.core.java.posp.enums;

import android.text.TextUtils;

public enum TransCode {
	
	DOWNLOAD_MASTER_KEY("", "0800", "0810","","主密钥下载"),
	
	DOWNLOAD_PARAMS("", "0800", "0810","","参数下载"),
	
	SIGN_IN("", "0800", "0810","","签到"),
	
	SIGN_OUT("", "0820", "0830","","签退"),
	
	BATCH_CHECK_OUT("", "0500", "0510","","批结算"),
	
	BATCH_UPLOAD("", "0320", "0330","","批上送"),
	
	QUERY("", "0200", "0210","310000","查询"),
	
	SCAN_QUERY("01", "0200", "0210","670000","扫码查询"),
	
	CONSUME("22", "0200", "0210","000000","消费"),
	
	SCAN_CONSUME("22", "0200", "0210","660000","扫码消费"),
	
	CONSUME_CANCEL("23", "0200", "0210","200000","消费撤销"),
	
	SCAN_CONSUME_CANCEL("23", "0200", "0210","680000","扫码消费撤销"),
	
	TRANSFER("22", "0200", "0210","400000","转账"),
	
	PRE_AUTHORIZATION("10", "0100", "0110","030000","预授权"),
	
	
	PRE_AUTHORIZATION_WITHDRAW("11", "0100", "0110","200000","预授权撤销"),
	
	PRE_AUTHORIZATION_COMPLETE("20", "0200", "0210","200000","预授权完成"),
	
	PRE_AUTHORIZATION_COMPLETE_WITHDRAW("21", "0200", "0210","200000","预授权完成撤销"),
	
	REVERSAL("", "0400", "0410","","冲正"),
	
	REFUND("25", "0220", "0230","200000","退货"),
	
	DEPOSIT("", "", "","","充值"),
	
	IC_SCRIPT_UPLOAD("00","0620","0630","000000","报文上送"),
	
	;
	
	
	/**
	 * Empty strings mark codes an entry does not carry; find still compares them, so an empty
	 * token matches only an empty field.
	 */
	private String transType;//交易类型
	
	private String requestCode;//请求端信息码
	
	private String responseCode;//响应端信息码
	
	private String dealCode;//处理码
	
	private String desc;
	

	TransCode(String transType, String requestCode, String responseCode,String dealCode,String desc) {
		this.transType = transType;
		this.requestCode = requestCode;
		this.responseCode = responseCode;
		this.dealCode = dealCode;
		this.desc = desc;
	}
	
	
	

	public String getRequestCode() {
		return requestCode;
	}




	public String getResponseCode() {
		return responseCode;
	}




	public String getDealCode() {
		return dealCode;
	}

	public String getDesc() {
		return desc;
	}


	public String getTransType() {
		return transType;
	}




	/**
	 * For CONSUME this gives "22-0200-0210-000000-消费"; find parses exactly this hyphen layout.
	 */
	public String toString() {
		return String.format("%s-%s-%s-%s-%s", this.transType , this.requestCode , this.responseCode , this.dealCode, this.desc);
	}

	/**
	 * Returns null for null or empty input, for fewer than five tokens, or when nothing matches.
	 * String.split keeps leading empty tokens, so "-0820-0830--签退" yields five parts with an empty
	 * first token and matches SIGN_OUT; the description token must be present but is never
	 * compared.
	 */
	public static TransCode find(String transTpe) {

		TransCode result = null;

		if (!TextUtils.isEmpty(transTpe)) {

			String[] toks = transTpe.split("-");
			if (toks.length >= 5) {

				for (TransCode pe : TransCode.values()) {

					if (pe.getTransType().equals(toks[0]) 
							 && pe.getRequestCode().equals(toks[1])
							 && pe.getResponseCode().equals(toks[2]) 
							 && pe.getDealCode().equals(toks[3])
							) {

						result = pe;
						// Stops at the first match, so the strings of DOWNLOAD_PARAMS and SIGN_IN
						// both resolve to DOWNLOAD_MASTER_KEY.
						break;
					}
				}
			}
		}

		return result;
	}
}
