package com.zaltedex.mpos.sdk.shengshua.storage;

import java.util.Arrays;

/**
 * Hands a PIN typed on the phone to the reader (ENCRYPT_DATA) without its digits in the clear.
 * Byte 0 is the key group; byte i+1 is the ASCII digit (d + keyGroup + i) mod 10 for PIN digit d
 * at position i. The reader undoes it as d = (c - '0' - keyGroup - i) mod 10.
 */
public class DigitSubstitution {

	public static byte[] substitute(char[] digits, int keyGroup) {
		byte[] out = new byte[digits.length + 1];
		out[0] = (byte) keyGroup;
		for (int i = 0; i < digits.length; i++) {
			out[i + 1] = (byte) ('0' + Math.floorMod(digits[i] - '0' + keyGroup + i, 10));
		}
		return out;
	}

	public static void wipe(char[] data) {
		if (data != null) {
			Arrays.fill(data, '\0');
		}
	}

	public static void wipe(byte[] data) {
		if (data != null) {
			Arrays.fill(data, (byte) 0);
		}
	}
}
