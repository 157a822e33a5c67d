/*
 * Forwards an exception and its tag to AppLogger's exception logging.
 */
package com.zaltedex.mpos.common.utils;

/**
 * 异常日志
 */
public class LogUtil {

	public static void error(String tag, Throwable tr) {
		AppLogger.errorWithException(tag, tr);
	}
}
