/*
 * Stand-in (stubs/) for the reader vendor's terminal-management download library: its log.
 */
package com.landicorp.landi_tms_send;

import android.util.Log;

class L_BluetoothLog {
    static void d(String tag, String message) {
        Log.d(tag, message);
    }

    static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
