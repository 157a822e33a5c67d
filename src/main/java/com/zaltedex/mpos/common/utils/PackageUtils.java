package com.zaltedex.mpos.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * A class to deal with android package.
 */
public class PackageUtils {

	/**
	 * Gets the version code of this package, or -1 if it cannot be found.
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		int version = -1;
		try {
			String pkPageName = getPackageName(context);
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(pkPageName, 0);
			version = packInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;

	}

	/**
	 * Gets the version name of this package, or an empty string if it cannot be found.
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String version = "";
		try {
			String pkPageName = getPackageName(context);
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(pkPageName, 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;

	}

	/**
	 * Gets the package name of the context.
	 * 
	 * @return
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Checks whether the given package is installed.
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		try {
			if (packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

}
