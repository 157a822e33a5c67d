/*
 * Stand-in (stubs/) for the reader vendor's link library: its Bluetooth log switch. The simulated
 * link writes no Bluetooth log, so the switch is not kept.
 */
package com.landicorp.liu.comm.api;

public class BluetoothLog {
    public static void setBluetoothLog(boolean on) {
    }
}
