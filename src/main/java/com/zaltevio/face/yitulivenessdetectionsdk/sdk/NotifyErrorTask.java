/*
 * Runnable that SdkStartTask posts to the UI thread to pass its caught exception to the init
 * callback.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

class NotifyErrorTask implements Runnable {
    final SdkStartTask startTask;
    final Exception error;

    NotifyErrorTask(SdkStartTask startTask, Exception error) {
        this.startTask = startTask;
        this.error = error;
    }

    public void run() {
        this.startTask.initTask.callback.onError(this.error);
    }
}
