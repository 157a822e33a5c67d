/*
 * Posted by VerificationStarter to the UI thread once the fragment's VerificationManager exists,
 * it passes that manager and the fragment's camera Handler to the camera preview through
 * setCallback.
 */
package com.zaltevio.face.yitufaceverificationsdk.fragment;

import com.zaltevio.face.utilities.support.Logger;

class CameraCallbackTask implements Runnable {

    final VerificationStarter starter;

    CameraCallbackTask(VerificationStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        try {
            starter.fragment.cameraPreview.setCallback(
                    starter.fragment.verificationManager,
                    starter.fragment.cameraHandler);
        } catch (NullPointerException e) {
            // A NullPointerException anywhere along the starter, fragment and preview chain is
            // only logged, so this task never throws on the UI thread.
            Logger.e(LivenessDetectionFragment.TAG, "Photo module set callback", e);
        }
    }
}
