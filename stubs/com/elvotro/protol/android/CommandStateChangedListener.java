/*
 * Stand-in (stubs/) for the type I/II reader library: reader state events.
 */
package com.elvotro.protol.android;

import android.bluetooth.BluetoothDevice;

public interface CommandStateChangedListener {
    void OnCheckCRCErr();

    void OnConnectErr();

    void OnDevicePresent();

    void OnDevicePlug();

    void OnDeviceUnPlug();

    void OnDeviceUnPresent();

    void OnKeyError();

    void OnNoAck();

    void OnPrinting();

    void OnTimeout();

    void OnWaitingOper();

    void OnWaitingPin();

    void OnWaitingcard();

    void onGetCardNo(String cardNo);

    void onGetKsn(String ksn);

    void onSearchBluetoothDevice(BluetoothDevice bluetoothDevice);
}
