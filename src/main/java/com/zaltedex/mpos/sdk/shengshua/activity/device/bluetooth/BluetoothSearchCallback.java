/*
 * Receives a Bluetooth search's events: opening and closing, discovery start and end, each found
 * device, and also bond changes, progress, error text and a connected socket.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

/**
 * Events of a BluetoothSearcher.
 */
public interface BluetoothSearchCallback {
    void onOpen();

    void onClose();

    void onSearchStart();

    void onSearchFinish();

    void onDeviceFound(BluetoothDevice device);

    void onDeviceChanged(BluetoothDevice device, int linkKey, int bondState);

    void onProgress(int totalCount, int index);

    void onError(String errMsg);

    void onSocketConnected(BluetoothSocket socket);
}
