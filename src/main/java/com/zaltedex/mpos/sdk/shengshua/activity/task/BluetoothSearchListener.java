/*
 * Bridges Bluetooth search callbacks into BluetoothSearchTask. Search start, each found device and
 * search finish become messages 30101, 30102 and 30103 on the task's handler. All other events are
 * ignored.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.zaltedex.mpos.sdk.shengshua.activity.device.bluetooth.BluetoothSearchCallback;

/**
 * 蓝牙搜索进程
 */
class BluetoothSearchListener implements BluetoothSearchCallback {
    final BluetoothSearchTask task;

    BluetoothSearchListener(BluetoothSearchTask tsk) {
        task = tsk;
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onSearchStart() {
        task.handler.obtainMessage(30101).sendToTarget();
    }

    @Override
    public void onSearchFinish() {
        // Setting finished ends the 200 ms polling loop in doInBackground, which leads to
        // onPostExecute stopping discovery and closing the searcher.
        task.finished = true;
        task.handler.obtainMessage(30103).sendToTarget();
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        task.handler.obtainMessage(30102, device).sendToTarget();
    }

    @Override
    public void onDeviceChanged(BluetoothDevice device, int linkKey, int bondState) {
    }

    @Override
    public void onProgress(int totalCount, int index) {
    }

    @Override
    public void onError(String errMsg) {
    }

    @Override
    public void onSocketConnected(BluetoothSocket socket) {
    }
}
