/*
 * Static log front end in which every public method is an alias for one of four levels and goes
 * through print. A message is printed only when its level is at least logLevel, so the default of
 * 3 lets only errors through, while logLevel 0 prints everything. A throwable, when given, is
 * appended as a stack trace on a new line.
 */
package com.zaltevio.face.utilities.support;

import android.util.Log;

/**
 * Log output of the face SDK. Levels: 0 debug, 1 info, 2 warning, 3 error; a message below
 * logLevel is dropped.
 */
public class Logger {
    /**
     * Lowering this to 1 lets info, warnings and errors through: info uses level 1, and 1 >= 1
     * prints.
     */
    public static int logLevel = 3;

    public static boolean debugMode = false;

    public static void debug(String tag, String msg) {
        print(0, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        print(1, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        print(1, tag, msg, null);
    }

    public static void log(String tag, String msg) {
        print(1, tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable e) {
        print(1, tag, msg, e);
    }

    public static void warn(String tag, String msg) {
        print(2, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        print(2, tag, msg, null);
    }

    public static void logWarning(String tag, String msg) {
        print(2, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        print(3, tag, msg, null);
    }

    public static void logError(String tag, String msg) {
        print(3, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable e) {
        print(3, tag, msg, e);
    }

    public static void e(String tag, String msg, Throwable e) {
        print(3, tag, msg, e);
    }

    /**
     * For example, warn uses level 2, which maps to Log.DEBUG + 2, that is Log.WARN.
     */
    private static void print(int level, String tag, String msg, Throwable e) {
        if (level >= logLevel) {
            // Log.DEBUG to Log.ERROR are four consecutive priorities.
            Log.println(Log.DEBUG + level, tag, e == null ? msg : msg + '\n' + Log.getStackTraceString(e));
        }
    }
}
