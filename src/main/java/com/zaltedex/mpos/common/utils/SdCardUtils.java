/*
 * Reports whether external storage is mounted read-write, and names the active network type from
 * the system connectivity service.
 */
package com.zaltedex.mpos.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * SD卡工具类
 */
public class SdCardUtils {

	/** SD卡是否已挂载可读写 */
	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Gives the same answer as isAvailable; both names run the one check.
	 */
	public static boolean isSdCardAvailable() {
		return isAvailable();
	}

	/** 当前网络类型名称，如 WIFI、MOBILE；无网络时为 NONE */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both end in "NONE".
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null ? "NONE" : info.getTypeName();
	}
}
