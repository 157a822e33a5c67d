/*
 * Enumerates transaction states, each with a numeric code, a name string and a Chinese
 * description, and maps a numeric code back to its state.
 */
package com.zaltedex.mpos.sdk.core.enums;

/**
 * @description 交易状态
 */
public enum TransactionState {
	INIT(0, "INIT", "初始化"),
	DEVICE_CHECKING(1, "DEVICE_CHECKING", "检查外设"),
	REVERSAL_CHECKING(2, "REVERSAL_CHECKING", "检查冲正"),
	/**
	 * Its name string is the same as POST_REVERSALING's, so getName cannot tell the two apart; use
	 * the code or the constant instead.
	 */
	PRE_REVERSALING(3, "REVERSALING", "交易前冲正中"),
	SWIPING(4, "SWIPING", "刷卡中"),
	TRADING(5, "TRADING", "交易中"),
	POST_REVERSALING(7, "REVERSALING", "交易后冲正中"),
	SUCCESS(8, "SUCCESS", "成功"),
	FAILED(9, "FAILED", "失败"),
	TRADE_PACKING(10, "TRADE_PACKING", "交易中"),
	TRADE_MACCALING(11, "TRADE_MACCALING", "交易中"),
	TRADE_FILESAVING(12, "TRADE_FILESAVING", "交易中"),
	TRADE_REQUESTSERVER(13, "TRADE_REQUESTSERVER", "交易中"),
	TRADE_MACVERIFING(14, "TRADE_MACVERIFING", "交易中"),
	TRADE_RESPONSECHECKING(15, "TRADE_RESPONSECHECKING", "交易中"),
	TRADE_FILEREMOVING(16, "TRADE_FILEREMOVING", "交易中"),
	TRADE_SUCCESS(17, "TRADE_SUCCESS", "交易中"),
	TRADE_FAILED(18, "TRADE_FAILED", "交易中"),
	TRADE_UNKNOW(19, "TRADE_UNKNOW", "交易中"),
	TRADE_SLIPPRINTING(20, "TRADE_SLIPPRINTING", "交易中");
	private int code;
	private String name;
	private String desc;
	
	private TransactionState(int code , String name, String desc){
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
	 * Scans every constant in turn and returns null when no code matches. For example, fromCode(6)
	 * returns null because no constant uses 6.
	 */
	public static TransactionState fromCode(int code){
		for(TransactionState state : values()){
			if(state.getCode() == code)
				return state;
		}
		return null;
	}
}
