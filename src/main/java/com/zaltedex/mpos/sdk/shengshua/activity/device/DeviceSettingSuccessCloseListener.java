/*
 * Click listener that closes DeviceSettingSuccessActivity by finishing it. No result code is set,
 * so a caller waiting for a result gets RESULT_CANCELED.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import android.view.View;

class DeviceSettingSuccessCloseListener implements View.OnClickListener {
    final DeviceSettingSuccessActivity activity;

    DeviceSettingSuccessCloseListener(DeviceSettingSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
