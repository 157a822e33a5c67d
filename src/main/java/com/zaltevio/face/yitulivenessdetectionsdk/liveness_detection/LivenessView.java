/*
 * Collects verification callbacks and reports one outcome to the result listener. onScoreResult
 * marks success, and onCodedScoreResult turns an error code into a fail reason; both store the
 * score and its message. onFramesResult then gathers each frame's bytes and calls the success or
 * failure method, so a score callback has to arrive before the frames. Without one, the frames
 * cause no call.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

import android.app.Activity;

import com.zaltevio.face.yitufaceverificationsdk.callback.VerificationCallback;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListener.VerificationFailReason;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the verification callbacks into one call of the result listener: the score callback
 * comes first, then the frames, which complete the result.
 */
public class LivenessView implements VerificationCallback {
    private final VerificationResultListener listener;
    private boolean passed;
    private VerificationFailReason failReason;
    private float score;
    private String scoreMessage;

    public LivenessView(Activity activity, VerificationResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScoreResult(float score, String scoreMessage) {
        passed = true;
        this.score = score;
        this.scoreMessage = scoreMessage;
    }

    @Override
    public void onCodedScoreResult(int errorCode, float score, String scoreMessage) {
        // Each listed code maps to one fail reason, so 64 gives NETWORK_ERROR. Any other code,
        // including 0, falls to SERVER_ERROR.
        switch (errorCode) {
            case 16: failReason = VerificationFailReason.NOT_LIVENESS; break;
            case 4: failReason = VerificationFailReason.NOT_SAME_PERSON; break;
            case 32: failReason = VerificationFailReason.INTERRUPTED; break;
            case 64: failReason = VerificationFailReason.NETWORK_ERROR; break;
            case 128: failReason = VerificationFailReason.SDK_ERROR; break;
            default: failReason = VerificationFailReason.SERVER_ERROR;
        }
        this.score = score;
        this.scoreMessage = scoreMessage;
    }

    @Override
    public void onFramesResult(List<FrameData> frameList, String message) {
        List<byte[]> images = new ArrayList<>();
        for (FrameData frame : frameList) {
            images.add(frame.bytes);
        }
        // passed is never reset, so once onScoreResult has run, onVerificationSuccess is the call
        // made even if a coded result followed.
        if (passed) {
            listener.onVerificationSuccess(score, scoreMessage, images, message);
        } else if (failReason != null) {
            listener.onVerificationFailed(failReason, score, scoreMessage, images, message);
        }
    }
}
