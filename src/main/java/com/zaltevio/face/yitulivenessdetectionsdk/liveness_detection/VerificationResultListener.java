package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

import java.util.List;

/**
 * Receives the end of a liveness check: the first method on success, the second with the reason
 * on failure. images are the captured frames, extra the session id.
 */
public interface VerificationResultListener {
    enum VerificationFailReason {
        NOT_LIVENESS, NOT_SAME_PERSON, INTERRUPTED, NETWORK_ERROR, SDK_ERROR, SERVER_ERROR
    }

    void onVerificationSuccess(float score, String result, List<byte[]> images, String extra);

    void onVerificationFailed(VerificationFailReason failReason, float score, String result, List<byte[]> images,
           String extra);
}
