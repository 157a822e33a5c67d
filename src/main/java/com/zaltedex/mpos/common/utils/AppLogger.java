/*
 * Static logging front end with two paths. The tag-and-message methods write straight to
 * android.util.Log when enabled is true and the message, pattern or throwable is not null. The log
 * overloads wrap their fields in a LogModel and queue it on the LogCacheManager instance. The
 * formatted variants first turn {} placeholders into numbered MessageFormat arguments.
 */
package com.zaltedex.mpos.common.utils;

import android.util.Log;

import com.zaltedex.mpos.common.utils.logcat.LogCacheManager;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.utils.logcat.LogModel;
import com.zaltedex.mpos.common.vo.KeyVal;

import java.text.MessageFormat;

/**
 * The log tool
 */
public class AppLogger {

	/**
	 * Prepended to every tag; the static block sets it to empty, so tags pass through unchanged.
	 */
	private static String logPrefix;

	static {
		logPrefix = "";
	}

	/**
	 * Public switch checked by each method that writes to android.util.Log; logModel does not
	 * check it.
	 */
	public static boolean enabled = true;

	/**
	 * Callers write their arguments as {0}, {1}... or as {} in order; each {} takes the next index.
	 */
	private static String format(String pattern, Object... messageArgs) {
		// Apostrophes are doubled so MessageFormat prints them literally instead of treating them
		// as quotes. The -1 limit keeps a trailing empty part, so a {} at the very end still gets
		// a number; for example, "id {} of {}" becomes "id {0} of {1}".
		String[] parts = pattern.replace("'", "''").split("\\{\\}", -1);
		StringBuilder numbered = new StringBuilder(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			numbered.append('{').append(i - 1).append('}').append(parts[i]);
		}
		return MessageFormat.format(numbered.toString(), messageArgs);
	}

	public static void error(String tag, String msg) {
		if (enabled && msg != null) {
			Log.e(logPrefix + tag, msg);
		}
	}

	public static void errorFormatted(String tag, String pattern, Object... messageArgs) {
		if (enabled && pattern != null) {
			Log.e(logPrefix + tag, format(pattern, messageArgs));
		}
	}

	public static void errorWithException(String tag, Throwable tr) {
		if (enabled && tr != null) {
			Log.e(logPrefix + tag, tr.getMessage(), tr);
		}
	}

	public static void errorWithCause(String tag, String message, Throwable tr) {
		if (enabled && tr != null) {
			Log.e(logPrefix + tag, message, tr);
		}
	}

	public static void errorNoTag(String msg) {
		if (enabled && msg != null) {
			Log.e(logPrefix, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (enabled && msg != null) {
			Log.w(logPrefix + tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (enabled && msg != null) {
			Log.i(logPrefix + tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled && msg != null) {
			Log.d(logPrefix + tag, msg);
		}
	}

	public static void debugFormatted(String tag, String pattern, Object... messageArgs) {
		if (enabled && pattern != null) {
			Log.d(logPrefix + tag, format(pattern, messageArgs));
		}
	}

	/** Hands a log entry to the log cache manager */
	public static void log(LogLevelEnum logLevelEnum, LogLabel logLabel, String operationName, String operationResultDesc, String msg) {
		// The shorter overloads pass null for the exception and key-value they lack, and all of
		// them end in the seven-argument form.
		log(logLevelEnum, logLabel, operationName, operationResultDesc, msg, null, null);
	}

	public static void log(LogLevelEnum logLevelEnum, LogLabel logLabel, String operationName, String operationResultDesc, String msg, KeyVal keyValue) {
		log(logLevelEnum, logLabel, operationName, operationResultDesc, msg, null, keyValue);
	}

	public static void log(LogLevelEnum logLevelEnum, LogLabel logLabel, String operationName, String operationResultDesc, String msg, Exception exception) {
		log(logLevelEnum, logLabel, operationName, operationResultDesc, msg, exception, null);
	}

	public static void log(LogLevelEnum logLevelEnum, LogLabel logLabel, String operationName, String operationResultDesc, String msg, Exception exception, KeyVal keyValue) {
		LogModel logModel = new LogModel(logLevelEnum, logLabel, operationName, operationResultDesc, msg, keyValue, exception);
		logModel(logModel);
	}

	public static void logModel(LogModel l) {
		// LogCacheManager must be set up before any log or logModel call; otherwise this throws a
		// RuntimeException instead of dropping the entry.
		if (LogCacheManager.peekInstance() == null) {
			throw new RuntimeException("LogCatManager not be inited");
		}
		LogCacheManager.peekInstance().enqueue(l);
	}

}
