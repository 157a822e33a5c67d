/*
 * Stand-in (stubs/) for the page analytics SDK of the home screen: analytics is not rebuilt here, so
 * each call does nothing.
 */
package com.zaltedex.analytics;

import android.content.Context;

public class PageTracker {

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }
}
