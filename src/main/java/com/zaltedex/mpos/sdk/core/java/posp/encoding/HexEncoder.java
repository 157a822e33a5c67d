/*
 * Turns a byte array into uppercase hexadecimal text, two characters per byte, high nibble first.
 */
package com.zaltedex.mpos.sdk.core.java.posp.encoding;

public class HexEncoder {

	public static String toHex(byte[] bs) {
		final char[] hexDigits = "0123456789ABCDEF".toCharArray();
		final StringBuilder sb = new StringBuilder("");
		int bit;

		for (byte b : bs) {
			// Masking before shifting keeps negative bytes in range, so 0xAB gives 'A' then 'B'.
			bit = (b & 0x0F0) >> 4;
			sb.append(hexDigits[bit]);
			bit = b & 0x0F;
			sb.append(hexDigits[bit]);
		}

		return sb.toString();
	}
}
