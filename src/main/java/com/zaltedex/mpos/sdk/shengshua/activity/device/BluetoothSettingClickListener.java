/*
 * Click listener that starts a Bluetooth device search. Each click calls startSearch on the
 * DeviceBluetoothSettingActivity it was built with.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import android.view.View;

class BluetoothSettingClickListener implements View.OnClickListener {
    final DeviceBluetoothSettingActivity activity;

    BluetoothSettingClickListener(DeviceBluetoothSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startSearch();
    }
}
