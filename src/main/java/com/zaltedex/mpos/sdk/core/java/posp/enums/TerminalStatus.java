/*
 * Terminal status codes for the message header; NORMAL is the only value, with code "0".
 */
package com.zaltedex.mpos.sdk.core.java.posp.enums;

/**
 * 终端状态，报文头第三字节的高半字节
 * */
public enum TerminalStatus {

	NORMAL("0")

	;

	private String code;

	TerminalStatus(String code){
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
