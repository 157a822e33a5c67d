/*
 * Names the module a log entry belongs to. Its code is uploaded as the "label" parameter, and desc
 * is readable text. CALC_MAC and VALIDATE_MAC carry the same code.
 */
package com.zaltedex.mpos.common.utils.logcat;

import java.io.Serializable;

/**
 * 日志类型enum
 */
public enum LogLabel implements Serializable{
	//log labels
	CHECK_TRADE_PARAM("CheckTradeParams", "检查输入"),
	CHECK_DEVICE("CheckDevice", "检查外设"),
	CHECK_REVERSAL("CheckReversal", "检查冲正"),
	REVERSAL("Reversal", "冲正日志"),
	CONFIRM("Confirm", "交易确认日志"),
	TRADE("Trade", "交易日志"),
	AUTH("Auth", "认证日志"),
	CALC_MAC("CalcMAC", "计算MAC"),
	VALIDATE_MAC("CalcMAC", "验证MAC"),
	SWIPE_CARD("SwipeCard", "刷卡"),
	PROC_IC_ONLINE("ProcICOnline", "处理IC联机交易结果")
	;
	
	private String code;
	private String desc;
	
	private LogLabel(String code, String desc) {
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
