/*
 * Device-event callback for the print screen. On each event it first starts the IC script upload
 * service on the print activity, then reloads that activity's state.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.sdk.shengshua.device.DeviceCallback;

class PrintDeviceCallback implements DeviceCallback {
    final PrintActivity.UploadResultHandler listener;
    final PrintActivity printActivity;

    PrintDeviceCallback(PrintActivity.UploadResultHandler listener, PrintActivity activity) {
        this.listener = listener;
        this.printActivity = activity;
    }

    @Override
    public void onDeviceEvent() {
        this.printActivity.startUploadIcScriptService();
        this.printActivity.reloadState();
    }
}
