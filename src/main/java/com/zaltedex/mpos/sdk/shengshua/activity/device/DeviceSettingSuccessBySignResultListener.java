/*
 * Click listener for the device binding screen. It sets result code 60002, which the starting
 * activity receives if it started this screen for a result, then finishes the screen.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import android.view.View;

class DeviceSettingSuccessBySignResultListener implements View.OnClickListener {
    final DeviceSettingSuccessBySignActivity activity;

    DeviceSettingSuccessBySignResultListener(DeviceSettingSuccessBySignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(60002);
        activity.finish();
    }
}
