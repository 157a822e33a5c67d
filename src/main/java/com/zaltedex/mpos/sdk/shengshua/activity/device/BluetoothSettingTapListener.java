/*
 * A second click listener with the same effect: each click calls startSearch on the
 * DeviceBluetoothSettingActivity it holds.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import android.view.View;

class BluetoothSettingTapListener implements View.OnClickListener {
    final DeviceBluetoothSettingActivity activity;

    BluetoothSettingTapListener(DeviceBluetoothSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startSearch();
    }
}
