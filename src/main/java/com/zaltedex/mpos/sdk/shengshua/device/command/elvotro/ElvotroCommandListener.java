/*
 * Receives state events from the elvotro CommandController. Each handler logs its own event name
 * at info level. None of them changes any state or reaches DeviceManager or a command callback, so
 * commands learn outcomes only from the CommandReturn values of their controller calls.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.elvotro;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.elvotro.protol.android.CommandStateChangedListener;

public class ElvotroCommandListener implements CommandStateChangedListener {
    @Override
    public void OnCheckCRCErr() {
        Log.i("ElvotroCommandListener", "OnCheckCRCErr");
    }

    @Override
    public void OnConnectErr() {

        Log.i("ElvotroCommandListener", "OnConnectErr");
    }

    @Override
    public void OnDevicePresent() {
        Log.i("ElvotroCommandListener", "OnDevicePresent");
    }

    @Override
    public void OnDevicePlug() {
        Log.i("ElvotroCommandListener", "OnDevicePlug");
    }

    @Override
    public void OnDeviceUnPlug() {
        Log.i("ElvotroCommandListener", "OnDeviceUnPlug");
    }

    @Override
    public void OnDeviceUnPresent() {
        Log.i("ElvotroCommandListener", "OnDeviceUnPresent");
    }

    @Override
    public void OnKeyError() {
        Log.i("ElvotroCommandListener", "OnKeyError");
    }

    @Override
    public void OnNoAck() {
        Log.i("ElvotroCommandListener", "OnNoAck");
    }

    @Override
    public void OnPrinting() {
        Log.i("ElvotroCommandListener", "OnPrinting");
    }

    @Override
    public void OnTimeout() {
        Log.i("ElvotroCommandListener", "OnTimeout");
    }

    @Override
    public void OnWaitingOper() {
        Log.i("ElvotroCommandListener", "OnWaitingOper");
    }

    @Override
    public void OnWaitingPin() {
        Log.i("ElvotroCommandListener", "OnWaitingPin");
    }

    @Override
    public void OnWaitingcard() {
        Log.i("ElvotroCommandListener", "OnWaitingcard");
    }

    /**
     * Only the event name is logged; the card number argument is dropped.
     */
    @Override
    public void onGetCardNo(String cardNo) {
        Log.i("ElvotroCommandListener", "onGetCardNo");
    }

    /**
     * Only the event name is logged; the KSN argument is dropped.
     */
    @Override
    public void onGetKsn(String ksn) {
        Log.i("ElvotroCommandListener", "onGetKsn");
    }
    /**
     * Discovered Bluetooth devices are ignored.
     */
    @Override
    public void onSearchBluetoothDevice(BluetoothDevice bluetoothDevice) {

    }

}
