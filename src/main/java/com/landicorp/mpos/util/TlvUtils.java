package com.landicorp.mpos.util;

import java.util.Hashtable;

public class TlvUtils {

	/**
	 * Parses BER-TLV data into a table keyed by upper-case hex tag. A first tag byte whose low five
	 * bits are all set starts a two-byte tag; lengths use the short or the 0x81/0x82 long form.
	 * Parsing stops at the first element that does not fit in the data.
	 */
	public static Hashtable<String, BERTLV> parseTLV(byte[] data) {
		Hashtable<String, BERTLV> result = new Hashtable<String, BERTLV>();
		int i = 0;
		while (data != null && i < data.length) {
			int tagLen = (data[i] & 0x1F) == 0x1F ? 2 : 1;
			if (i + tagLen >= data.length) {
				break;
			}
			String tag = StringUtil.bytesToHexString(java.util.Arrays.copyOfRange(data, i, i + tagLen), tagLen);
			i += tagLen;
			int len = data[i++] & 0xFF;
			if (len > 0x80) {
				int count = len & 0x7F;
				len = 0;
				for (int k = 0; k < count && i < data.length; k++) {
					len = (len << 8) | (data[i++] & 0xFF);
				}
			}
			if (i + len > data.length) {
				break;
			}
			result.put(tag, new BERTLV(tag, java.util.Arrays.copyOfRange(data, i, i + len)));
			i += len;
		}
		return result;
	}
}
