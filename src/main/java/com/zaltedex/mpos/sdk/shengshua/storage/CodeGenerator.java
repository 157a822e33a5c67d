package com.zaltedex.mpos.sdk.shengshua.storage;

import com.zaltedex.mpos.common.utils.CardInfoUtils;

import java.security.SecureRandom;

/**
 * Request nonces and their check value: s = MD5(random + value), upper-case hex.
 */
public class CodeGenerator {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** 8位随机数字 */
	public static String randomDigits() {
		return String.format("%08d", RANDOM.nextInt(100000000));
	}

	public static String hashToken(String random, String value) {
		try {
			return CardInfoUtils.getAbstract(random + value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
