/*
 * Digests a card number as MD5 over its UTF-8 bytes and returns the 16-byte result as hex through
 * HexUtils.
 */
package com.zaltedex.mpos.common.utils;

import java.security.MessageDigest;

/**
 * 卡号信息
 */
public class CardInfoUtils {

	/** 卡号摘要：MD5，大写十六进制 */
	public static String getAbstract(String cardNo) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(cardNo.getBytes("UTF-8"));
		return HexUtils.bytesToHex(digest);
	}
}
