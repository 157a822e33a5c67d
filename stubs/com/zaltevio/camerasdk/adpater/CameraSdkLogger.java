package com.zaltevio.camerasdk.adpater;

import android.util.Log;

/**
 * Stand-in (stubs/) for the camera SDK's logger: writes to the platform log.
 */
public class CameraSdkLogger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
