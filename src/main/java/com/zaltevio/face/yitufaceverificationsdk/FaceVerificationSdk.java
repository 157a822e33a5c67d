/*
 * Hands out a liveness-detection fragment for one verification. startVerification releases any
 * fragment this instance created earlier, rejects a null activity, and then builds a new fragment
 * from the caller's user info, config, callback and server verifier. The instance keeps only the
 * latest fragment, so each new start releases the one before it.
 */
package com.zaltevio.face.yitufaceverificationsdk;

import android.app.Activity;

import com.zaltevio.face.utilities.result.UserInfo;
import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.yitufaceverificationsdk.action.ServerVerifier;
import com.zaltevio.face.yitufaceverificationsdk.callback.VerificationCallback;
import com.zaltevio.face.yitufaceverificationsdk.datatype.VerificationConfig;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;

public class FaceVerificationSdk {
    private static final String TAG = FaceVerificationSdk.class.getSimpleName();
    private LivenessDetectionFragment verifier;
    private long timeoutMillis = 10000L;

    public LivenessDetectionFragment startVerification(
            Activity activity,
            UserInfo userInfo,
            VerificationConfig config,
            VerificationCallback verificationCallback,
            ServerVerifier serverVerifier,
            boolean isTest
    ) {
        // The previous fragment is released before the null check, so even a call that then throws
        // ends it.
        if (verifier != null) {
            verifier.release();
        }
        if (activity == null) {
            Logger.logError(TAG, "throw expception");
            throw new IllegalArgumentException("activity is null");
        }

        verifier = LivenessDetectionFragment.newInstance(activity, userInfo, config, verificationCallback, serverVerifier, isTest);
        return verifier;
    }
}
