/*
 * Runs on the background thread from SdkInitTask: it starts a server session unless the count is
 * 0, prepares model files, and posts success or the caught exception back to the UI thread.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

class SdkStartTask implements Runnable {
    final SdkInitTask initTask;

    SdkStartTask(SdkInitTask initTask) {
        this.initTask = initTask;
    }

    public void run() {
        try {
            if (initTask.sdk.faceParameter.getCount() > 0) {
                // do not start a session in liveness detection only mode
                initTask.sdk.verificationFragment.startSession();
            }
            initTask.sdk.verificationFragment.prepareModelFiles();
            initTask.sdk.activity.runOnUiThread(new NotifySuccessTask(this));
        } catch (Exception e) {
            initTask.sdk.activity.runOnUiThread(new NotifyErrorTask(this, e));
        }
    }
}
