/*
 * Declares the UI callbacks that VerificationManager's session thread calls as each facial action
 * starts and concludes and as the session ends. It also declares the audio-cue hook that
 * VerificationManager and DelayedStatusTask call.
 */
package com.zaltevio.face.yitufaceverificationsdk.activities;

import com.zaltevio.face.utilities.result.DetectionResult;
import com.zaltevio.face.utilities.result.UserInfo;
import com.zaltevio.face.yitufaceverificationsdk.action.ServerVerifier;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;

import java.util.List;

public interface StatusHandlerIf {
    /**
     * These are per-action progress marks. The session thread maps a concluded PASS, FAIL or
     * TIME_OUT to the last three values.
     */
    enum UI_PROGRESS {
        PROGRESS_NOT_REACH, PROGRESS_FAILED, PROGRESS_PASS, PROGRESS_TIME_OUT
    }

    void showCompareStart();

    void setCurrentAction(int actionType);

    /**
     * Receives the status decided by reportSessionResult, where 0 means liveness passed and any
     * comparison did not reject. The score is -1 whenever no similarity was obtained.
     */
    void onVerificationFinished(int status, float score, String info,
                                List<DetectionResult> detectionResults,
                                UserInfo verificationParams,
                                ServerVerifier serverVerifier);

    void setActionTimeLeft(int action, long timeLeftSeconds);

    void updateActionProgress(int action, UI_PROGRESS status);

    void showActionPrompt(int status, String title, String prompt);

    void setActionDuration(long timeSeconds);

    void showStatusMessage(long code, String message);

    void onFramesCaptured(List<FrameData> frameDatas);

    void setActionStarted(boolean started);

    void hideCompareProgress();

    void setPreviousAction(int previousActionType);

    void playAudioCue(int imageId);
}
