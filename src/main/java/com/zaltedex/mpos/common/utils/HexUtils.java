/*
 * Converts between byte arrays and uppercase hex strings, two digits per byte.
 */
package com.zaltedex.mpos.common.utils;

/**
 * Hex工具类
 */
public class HexUtils {
	/**
	 * 字节数组转16进制字符串
	 * 
	 * @param bytes
	 * @return
	 */
	public static String bytesToHex(byte[] bytes) {
		final char[] DIGITS = "0123456789ABCDEF".toCharArray();
		StringBuffer buff = new StringBuffer("");
		for (int i = 0; i < bytes.length; i++) {
			buff.append(DIGITS[(bytes[i] & 0xf0) >> 4]);
			buff.append(DIGITS[bytes[i] & 0xf]);
		}
		return buff.toString();
	}

	/**
	 * 16进制字符串转字节数组
	 * 
	 * @param hexString
	 * @return byte array
	 */
	public static byte[] hexToBytes(String hexString) {
		int len = (hexString.length() / 2);
		byte[] result = new byte[len];
		byte[] achar;
		achar = hexString.getBytes();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			// Each pair of characters makes one byte; an odd final character is ignored.
			result[i] = (byte) hexPairToByte(achar[pos], achar[pos + 1]);
		}
		return result;
	}

	public static byte hexPairToByte(byte byte1, byte byte2) {

		byte b = 0;

		StringBuffer sb = new StringBuffer();
		sb.append("0x").append(new String(new byte[] { byte1 }));
		byte b1 = Byte.decode(sb.toString()).byteValue();

		// The high digit is shifted into the upper nibble and XORed with the low one. The bits
		// don't overlap, so "3F" gives 0x30 ^ 0x0F = 0x3F. A non-hex character makes Byte.decode
		// throw NumberFormatException.
		b1 = (byte) (b1 << 4);

		StringBuffer sb2 = new StringBuffer();
		sb2.append("0x").append(new String(new byte[] { byte2 }));
		byte b2 = Byte.decode(sb2.toString()).byteValue();

		b = (byte) (b1 ^ b2);

		return b;
	}

}
