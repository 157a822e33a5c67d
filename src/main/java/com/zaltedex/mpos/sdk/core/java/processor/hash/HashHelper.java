/*
 * Builds a check value by joining a segment string, a device number and a key, XOR-folding the
 * bytes and returning the hex result as bytes.
 */
package com.zaltedex.mpos.sdk.core.java.processor.hash;

import com.zaltedex.mpos.common.utils.DesUtils;

public class HashHelper {

	/**
	 * 拼接三段字符串并计算校验值；前两段为空时返回 null
	 **/
	public static byte[] concatHash(String seg_ma_str, String deviceNo, String secretKey) {

		if ((seg_ma_str == null) || (seg_ma_str.trim().length() == 0))
			return null;

		if ((deviceNo == null) || (deviceNo.trim().length() == 0))
			return null;

		// secretKey is not checked, so a null key joins as "null"; getBytes uses the platform
		// default charset.
		String enStr = seg_ma_str + deviceNo + secretKey;

		return DesUtils.hexStringToBytes(DesUtils.xorChecksum(enStr.getBytes()));
	}
}
