/*
 * Callback interface with a single no-argument, no-data device event method.
 */
package com.zaltedex.mpos.sdk.shengshua.device;

public interface DeviceCallback {
    void onDeviceEvent();
}
