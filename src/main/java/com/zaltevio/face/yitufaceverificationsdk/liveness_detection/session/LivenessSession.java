/*
 * Session contract for a multi-action liveness check: it holds the current verifier, switches to
 * the next one, keeps pass and fail counts and derives the overall result.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.session;

import com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessVerificationResult;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState;

public interface LivenessSession {
    FacialActionVerifierIf getCurrentVerifier();

    FacialActionVerificationState getCurrentState();

    /**
     * In LivenessSessionImpl a null return signals a decided result.
     */
    FacialActionVerifierIf advanceVerifier();

    int getTotalCount();

    int getPassCount();

    int getFailCount();

    LivenessVerificationResult getResult();

    void reset();
}
