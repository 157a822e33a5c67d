package com.zaltedex.mpos.sdk.shengshua.storage;

import java.io.File;

/**
 * Device security flag: false when an su binary is found (a rooted phone).
 */
public class SecurityChecker {

	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

	public static boolean check() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return false;
			}
		}
		return true;
	}
}
