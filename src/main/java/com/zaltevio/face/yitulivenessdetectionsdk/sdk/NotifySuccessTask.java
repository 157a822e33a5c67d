/*
 * UI-thread runnable from SdkStartTask that calls onSuccess on the init callback.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

class NotifySuccessTask implements Runnable {
    final SdkStartTask startTask;

    NotifySuccessTask(SdkStartTask startTask) {
        this.startTask = startTask;
    }

    public void run() {
        this.startTask.initTask.callback.onSuccess();
    }
}
