/*
 * Breaks a string into lines by its GBK byte width, for fixed-width printing.
 */
package com.zaltedex.mpos.common.utils;

import java.io.UnsupportedEncodingException;

/**
 * 字符串工具类，打印换行
 */
public class StringUtil extends StringUtils {

	/**
	 * 按GBK字节长度折行，每行不超过 maxBytes 字节，汉字不被拆开
	 */
	public static String wrapByByteLength(String str, int maxBytes) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		int lineBytes = 0;
		for (int i = 0; i < str.length(); i++) {
			String ch = str.substring(i, i + 1);
			int len = ch.getBytes("GBK").length;
			// Wraps before any character that would overflow the line: with maxBytes 5, "ab汉字"
			// (1+1+2+2 bytes) gives "ab汉", then a line break, then "字".
			if (lineBytes + len > maxBytes) {
				sb.append(String.format("%n"));
				lineBytes = 0;
			}
			sb.append(ch);
			lineBytes += len;
		}
		return sb.toString();
	}
}
