/*
 * Stand-in (stubs/) for the reader vendor's link library: its Bluetooth log switch.
 */
package com.landicorp.liu.comm.api;

public class BluetoothLog {
    private static boolean enabled;

    public static void setBluetoothLog(boolean on) {
        enabled = on;
    }
}
