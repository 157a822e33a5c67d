/*
 * Lists the sub-transaction steps, each with a numeric code, a name and a Chinese description;
 * MPosSubState passes the name and code to State, so a state's id equals its code. Pipeline steps
 * use codes 0 to 6 in execution order and end states use 96 to 99.
 */
package com.zaltedex.mpos.sdk.core.java.smc.sub;

public enum MPosTxnSubState {

	/** 初始状态，打包报文 */
	PACKAGING(0, "PACKAGING", "打包报文"),
	/** 计算MAC */
	MAC_CALCING(1, "MAC_CALCING", "计算MAC"),
	/** 保存交易记录 */
	TXN_FILE_SAVING(2, "TXN_FILE_SAVING", "保存交易记录"),
	/** 交易中 */
	TRADING(3, "TRADING", "交易中"),
	/** 校验MAC */
	MAC_CHECKING(4, "MAC_CHECKING", "校验MAC"),
	/** 响应处理中 */
	RESP_CHECKING(5, "RESP_CHECKING", "响应处理中"),
	/** 删除交易记录 */
	TXN_FILE_REMOVING(6, "TXN_FILE_REMOVING", "删除交易记录"),

	/** 异常 */
	UNKNOWN(97, "UNKNOWN", "异常"),
	/** 成功 */
	SUCCESS(98, "SUCCESS", "成功"),
	/** 失败 */
	FAILED(99, "FAILED", "失败"),
    /** 轮循 */
    ROUND_ROBIN(96,"ROUND_ROBIN","轮循");

	private int code;
	private String name;
	private String desc;

	private MPosTxnSubState(int code, String name, String desc) {
		this.code = code;
		this.name = name;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Linear scan over the constants; returns null for a code with no match, such as 7, so callers
	 * must check the result.
	 */
	public static MPosTxnSubState fromCode(int code) {
		for (MPosTxnSubState state : values()) {
			if (state.getCode() == code) {
				return state;
			}
		}
		return null;
	}

}
