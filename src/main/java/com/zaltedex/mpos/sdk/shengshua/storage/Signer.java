package com.zaltedex.mpos.sdk.shengshua.storage;

import java.util.Map;
import java.util.TreeMap;

/**
 * signMsg for signType MD5: the parameters sorted by name as k1=v1&k2=v2..., MD5 upper-case hex.
 */
public class Signer {

	public static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return CodeGenerator.hashToken("", sb.toString());
	}
}
