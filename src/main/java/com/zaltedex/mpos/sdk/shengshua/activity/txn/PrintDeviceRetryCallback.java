/*
 * Device-event callback that behaves the same as PrintDeviceCallback. On each event it starts the
 * print activity's IC script upload service, then reloads that activity's state.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.sdk.shengshua.device.DeviceCallback;

class PrintDeviceRetryCallback implements DeviceCallback {
    final PrintActivity.UploadResultHandler listener;
    final PrintActivity printActivity;

    PrintDeviceRetryCallback(PrintActivity.UploadResultHandler listener, PrintActivity activity) {
        this.listener = listener;
        this.printActivity = activity;
    }

    @Override
    public void onDeviceEvent() {
        this.printActivity.startUploadIcScriptService();
        this.printActivity.reloadState();
    }
}
