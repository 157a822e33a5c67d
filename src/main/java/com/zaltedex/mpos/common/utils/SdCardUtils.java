package com.zaltedex.mpos.common.utils;

import android.os.Environment;

/**
 * SD卡工具类
 */
public class SdCardUtils {

	/** SD卡是否已挂载可读写 */
	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardAvailable() {
		return isAvailable();
	}
}
