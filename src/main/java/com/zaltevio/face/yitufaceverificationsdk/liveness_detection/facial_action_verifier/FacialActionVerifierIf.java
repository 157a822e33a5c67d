/*
 * Per-action verification contract: a verifier receives camera frames for one action, tracks a
 * time limit and reports progress as a FacialActionVerificationState. In FacialActionVerifierImpl
 * the image-data calls go straight to the detector.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

import com.zaltevio.face.nativecode.facial_action.FrameFormat;

public interface FacialActionVerifierIf {
    enum FacialActionVerificationState {
        /**
         * PASS, FAIL and NOT_SURE carry the same numbers that FacialActionVerifierImpl reads as
         * detector result status codes.
         */
        START(0), PASS(1000), FAIL(1001), NOT_SURE(1002), TIME_OUT(1003);

        private int mFacialActionVerificationState;

        FacialActionVerificationState(int facialActionVerificationState) {
            mFacialActionVerificationState = facialActionVerificationState;
        }
    }

    int getCurrentAction();

    void processFrame(byte[] frame, FrameFormat frameFormat, int frameIndex, long timeStamp);

    void processFrameWithName(byte[] frame, FrameFormat frameFormat, int frameIndex, long timeStamp, String saveName);

    byte[] getImageData(int frameIndex, boolean post);

    long getRemainingTime();

    byte[] getProcessedImageData(int frameCount, boolean facialInfoPost);

    void restartTimer();

    FacialActionVerificationState getState();

    boolean isHeadAction();

    boolean isEyeMouthAction();
}
