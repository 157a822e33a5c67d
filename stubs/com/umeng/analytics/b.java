/*
 * Stand-in (stubs/) for the analytics SDK's session calls: analytics is not rebuilt here, so each
 * call does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class b {

    public static void a(boolean enabled) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(Context context, String event) {
    }
}
