/*
 * Encryption flag codes for the message header; ENCRYPT is the only value, with code "1".
 */
package com.zaltedex.mpos.sdk.core.java.posp.enums;

/**
 * 加密标识，报文头第四字节的高半字节，低半字节为密钥组号
 * */
public enum EncryptionLabel {

	ENCRYPT("1")

	;

	private String code;

	EncryptionLabel(String code){
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
