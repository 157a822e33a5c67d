package com.zaltedex.mpos.sdk.core;

/**
 * 版本号
 */
public final class CoreVersion
{
	/**
	 * 版本号
	 */
	public static String version = "1.0";
}
