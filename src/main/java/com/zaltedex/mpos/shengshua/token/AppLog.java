/*
 * Static wrappers over Android Log that send info and error messages, with optional MessageFormat
 * placeholders and an optional throwable. The logInfo and logInfoTagged pairs do the same thing at
 * info level.
 */
package com.zaltedex.mpos.shengshua.token;

import android.util.Log;

import java.text.MessageFormat;

/**
 * 描述：日志记录器.
 *
 */
public class AppLog {

	public static void logInfo(String tag, Throwable throwable,
			String message, Object... args) {
		Log.i(tag, formatMessage(message, args), throwable);
	}
	
	public static void logInfo(String tag, String message, Object... args) {
		
		logInfo(tag, null, message, args);
	}

	public static void logInfoTagged(String tag, Throwable throwable,
			String message, Object... args) {
		Log.i(tag, formatMessage(message, args), throwable);
	}
	
	public static void logInfoTagged(String tag, String message, Object... args) {
		
		logInfoTagged(tag, null, message, args);
	}


	public static void logError(String tag, Throwable t, String message,
			Object... args) {
		Log.e(tag, formatMessage(message, args), t);
	}

	public static void logError(String tag, String message, Object... args) {
		logError(tag, null, message, args);
	}

	/**
	 * Messages with no arguments are returned untouched, so braces or apostrophes in plain text
	 * are never parsed as a pattern; with arguments, "rate {0}" and 5 give "rate 5".
	 */
	private static String formatMessage(String message, Object... args) {
		if (args == null || args.length == 0) {
			return message;
		}

		return MessageFormat.format(message, args);
	}

}
