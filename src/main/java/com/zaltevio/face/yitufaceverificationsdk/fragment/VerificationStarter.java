/*
 * Background task started by startLivenessDetection that builds the fragment's VerificationManager
 * from its detector, session and configuration, registers the fragment for status updates,
 * optionally starts verification, and then posts CameraCallbackTask to the UI thread. It reads
 * facialActionVerifier, verificationSession and livenessParameter from the fragment, so these must
 * be set before onResume starts it.
 */
package com.zaltevio.face.yitufaceverificationsdk.fragment;

import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.yitufaceverificationsdk.b.VerificationManager;

class VerificationStarter implements Runnable {

    final LivenessDetectionFragment fragment;

    VerificationStarter(LivenessDetectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A liveness mode other than 0 is passed as true, and the minimum passes and maximum
        // failures come straight from the parameter.
        try{
            // 开启人脸验证管理器
            fragment.verificationManager = new VerificationManager(
                    fragment,
                    fragment.facialActionVerifier,
                    fragment.verificationSession,
                    fragment.useFrontCamera,
                    fragment.verificationType,
                    fragment.livenessParameter.getLivenessMode() != 0,
                    fragment.livenessParameter.getMinPass(),
                    fragment.livenessParameter.getMaxFail());
            fragment.verificationManager.setVerificationParams(fragment.userInfo);
            fragment.verificationManager.setStatusTextView(fragment.frameRateText);
            fragment.verificationManager.setStatusHandler(fragment);
            Logger.w(LivenessDetectionFragment.TAG, "mVerificationManager" + String.valueOf(fragment.verificationManager));

            // With startOnResume false the manager stays idle until the host calls
            // startVerification.
            if (fragment.startOnResume) {
                fragment.verificationManager.start();
            } else {
                Logger.i(LivenessDetectionFragment.TAG, "[注意] 比对尚未开始，需要在Fragment的onResume被调用后，再调用SDK的start()方法启动比对");
            }

            // The callback is posted only after the manager field has been assigned, so
            // CameraCallbackTask reads the manager created here unless onStop has cleared it.
            fragment.activity.runOnUiThread(new CameraCallbackTask(this));
        } catch (NullPointerException e) {

        }
    }
}
