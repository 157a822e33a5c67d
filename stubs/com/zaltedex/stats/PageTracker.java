/*
 * Stand-in (stubs/) for the page statistics SDK set up at log-in: analytics is not rebuilt here, so
 * each call does nothing.
 */
package com.zaltedex.stats;

import android.content.Context;

public class PageTracker {

    public static void setAppId(Context context, String appId) {
    }

    public static void setConnectTimeout(long millis) {
    }

    public static void setDebugLog(boolean debug) {
    }

    public static void setEnabled(boolean enabled) {
    }

    public static void setUserName(Context context, String userName) {
    }
}
