/*
 * Supplies detectors; LivenessSessionImpl calls prepare before any getDetector call.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

public interface FacialActionDetectorProvider {
    FacialActionDetector getDetector();

    void prepare();
}
