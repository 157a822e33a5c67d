/*
 * Runs one liveness-and-identity session over camera preview frames. After the first frames and
 * until the native frame handle exists, onPreviewFrame drops frames; from then on it puts them
 * into a FrameBuffer, which is also handed to a FacialActionWorker thread along with the
 * LivenessSession. SessionManagerThread polls that session about every 100 ms and turns each
 * concluded action into captured images, uploads and StatusHandlerIf calls. When liveness passed,
 * it finally asks ServerVerifier for a comparison and reports one status. The expected order of
 * calls is: constructor, setVerificationParams and setStatusHandler, start, then release.
 * livenessDetector also serves as the lock that keeps audio cues from DelayedStatusTask and the
 * final report apart.
 */
package com.zaltevio.face.yitufaceverificationsdk.b;

import android.hardware.Camera;
import android.widget.TextView;

import com.zaltevio.camerasdk.camera.CameraSession;
import com.zaltevio.camerasdk.camera.PreviewFrameListener;
import com.zaltevio.face.utilities.config.AppConfig;
import com.zaltevio.face.utilities.config.FacialActionType;
import com.zaltevio.face.utilities.result.DetectionResult;
import com.zaltevio.face.utilities.result.UserInfo;
import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.yitufaceverificationsdk.action.PerformanceMonitor;
import com.zaltevio.face.yitufaceverificationsdk.action.ServerVerifier;
import com.zaltevio.face.yitufaceverificationsdk.activities.StatusHandlerIf;
import com.zaltevio.face.yitufaceverificationsdk.activities.StatusHandlerIf.UI_PROGRESS;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameBuffer;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameSample;
import com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessVerificationResult;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionDetectorProvider;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionWorker;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.session.LivenessSession;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.session.LivenessSessionImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import static com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessVerificationResult.IS_LIVENESS;
import static com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessVerificationResult.NOT_LIVENESS;
import static com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState.FAIL;
import static com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState.NOT_SURE;
import static com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState.PASS;
import static com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState.START;
import static com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState.TIME_OUT;

public class VerificationManager implements PreviewFrameListener {
    /**
     * Receives each upload of captured frames. At session end it also receives the verification
     * request; its error code and similarity decide the final status.
     */
    private ServerVerifier serverVerifier;

    /**
     * Handed to LivenessSessionImpl in start and cleared by release.
     */
    private FacialActionDetectorProvider verifierRegistry;

    /**
     * Created and started by start; interrupted and cleared by release.
     */
    private SessionManagerThread sessionThread;

    /**
     * Worker created in start with the same session and buffer as the session thread; interrupted
     * and cleared by release.
     */
    private Thread verifierThread;

    private boolean faceMatchEnabled;

    /**
     * When false, the session thread reports after the first concluded action. The final status
     * then comes from comparing verifiedActionCount with actionCount instead of from the liveness
     * result.
     */
    private final boolean livenessEnabled;

    /**
     * Created in start and filled by onPreviewFrame. Its delay is set to 0 when an action begins
     * and restored to AppConfig.defaultTime when an action concludes.
     */
    private FrameBuffer frameBuffer;

    private LivenessDetectionFragment contextHolder;

    /**
     * Incremented by the session thread once for each action that concluded with PASS.
     */
    private volatile int verifiedActionCount;

    /**
     * Caps how many concluded actions upload their frames. A value of 0 skips the server
     * comparison.
     */
    private int actionCount;

    /**
     * Counts concluded actions whose frames were uploaded. It stops growing once it reaches
     * actionCount.
     */
    private int attemptCount;

    /**
     * Holds one DetectionResult per action whose two images were captured, in order of conclusion.
     * The list is passed to onVerificationFinished.
     */
    private List<DetectionResult> records;
    /**
     * Cached from the UserInfo in setVerificationParams and sent with every upload.
     */
    private String userId;
    private String sessionKey;
    private String sessionSecret;
    /**
     * Boxed counter incremented together with verifiedActionCount.
     */
    private Integer passCount;

    /**
     * Handed back to the handler in onVerificationFinished.
     */
    private UserInfo verificationParams;

    /**
     * Counts preview frames since start. Frames are ignored until it reaches 10.
     */
    private int frameIndex = 0;

    /**
     * Forwarded unchanged to LivenessSessionImpl in start.
     */
    private final int minFrameCount;
    private final int maxFrameCount;

    private static String TAG = "yituVerificationManager";

    private TextView statusTextView;
    /**
     * Starts with one permit; shared with the session created in start and polled by
     * SessionManagerThread.
     */
    private Semaphore frameSemaphore;

    /**
     * Package-visible so that DelayedStatusTask can call it; set to null by release.
     */
    StatusHandlerIf statusHandler = null;

    /**
     * Polls the session and drives the UI; start creates a new instance each time it runs.
     */
    class SessionManagerThread extends Thread {
        // outer manager, reached by DelayedStatusTask
        final VerificationManager verificationManager = VerificationManager.this;
        /**
         * Read by DelayedStatusTask. Set to null when the poll loop ends through a break, which
         * makes any pending delayed cue skip.
         */
        LivenessSession detector = null;
        /**
         * Holds the verifier seen on the previous poll. Comparing it with the session's current
         * verifier reveals a switch of action.
         */
        private FacialActionVerifierIf currentVerifier = null;
        /**
         * Holds the state seen on the previous poll. It is used to spot the first poll on which a
         * verifier has left START.
         */
        private FacialActionVerificationState uiVerifierState = START;
        /**
         * Holds the latest polled state. reportSessionResult reads it to choose the timeout cue.
         */
        private FacialActionVerificationState currentState = START;

        /**
         * Needs frameBuffer to exist already, which start ensures by creating it first.
         */
        public SessionManagerThread(LivenessSession detector) {

            this.detector = detector;
            // Each session starts with the default delay and an emptied buffer. In verbose mode
            // the buffer drops frames through the session's current verifier instead of a plain
            // clear.
            frameBuffer.setDelay(AppConfig.defaultTime);

            if (AppConfig.verbose) {
                frameBuffer.dropAllFrames(detector.getCurrentVerifier());
            } else {
                frameBuffer.clear();
            }
            Logger.info("SessionManagerThread", "mUICurrentVerifier: " + currentVerifier);
        }

        /**
         * Maps a verifier action code to the cue id that DelayedStatusTask plays; for example,
         * action 51 gives cue 3. Any other code gives 0, and the caller then starts no task.
         */
        private int toActionType(int action) {
            int actionType;
            switch (action) {
                case 1:
                    actionType = 2;
                    break;
                case 3:
                    actionType = 1;
                    break;
                case 51:
                    actionType = 3;
                    break;
                case 52:
                    actionType = 6;
                    break;
                case 53:
                    actionType = 5;
                    break;
                case 54:
                    actionType = 4;
                    break;
                default:
                    Logger.info("SessionManagerThread", "Invalid action Type");
                    actionType = 0;
            }
            return actionType;
        }

        /**
         * Reports how the previous verifier ended, once the session holds a different verifier.
         * The outcome is read from previousVerifier.getState(), not from the previousVerifierState
         * argument.
         */
        private void updateUiForVerifierSwitch(int verificationCount,
                                               FacialActionVerifierIf previousVerifier,
                                               FacialActionVerifierIf currentVerifier,
                                               FacialActionVerificationState previousVerifierState) {
            if (previousVerifier != currentVerifier) {
                previousVerifier.getCurrentAction();
                FacialActionVerificationState state = previousVerifier.getState();
                int currentAction = -1;
                String actionPrompt = null;

                // When there is no next verifier, the action stays -1 and no prompt is looked up.
                if (currentVerifier != null) {
                    currentAction = currentVerifier.getCurrentAction();
                    actionPrompt = FacialActionType.getActionPrompt(currentAction);
                }
                int status;
                String title;
                UI_PROGRESS uiProgress;
                // PASS, FAIL and TIME_OUT map to prompt statuses 3, 9 and 5, and each records one
                // PerformanceMonitor result. Any other state returns before any UI call.
                if (state == PASS) {
                    status = 3;
                    PerformanceMonitor.recordActionResult(true);
                    title = "通过";
                    uiProgress = UI_PROGRESS.PROGRESS_PASS;
                } else if (state == FAIL) {
                    status = 9;
                    title = "失败";
                    PerformanceMonitor.recordActionResult(false);
                    uiProgress = UI_PROGRESS.PROGRESS_FAILED;
                } else if (state == TIME_OUT) {
                    status = 5;
                    title = "超时";
                    PerformanceMonitor.recordActionResult(false);
                    uiProgress = UI_PROGRESS.PROGRESS_TIME_OUT;
                } else {
                    Logger.info("SessionManagerThread", "previousVerifierState is: "
                           + state);
                    return;
                }
                actionPrompt = currentVerifier == null ? "" : actionPrompt; // Last action doesn't need prompt
                // Receives the next verifier's action code, or -1 after the last action.
                statusHandler.setPreviousAction(currentAction);
                statusHandler.showActionPrompt(status, title, actionPrompt);
                // verificationCount is the session's total count, read before the session
                // advanced.
                statusHandler.updateActionProgress(verificationCount, uiProgress);
            } else {
                Logger.info("SessionManagerThread", "currentVerifier is equal to " +
                        "previousVerifier");
            }
        }


        /**
         * Decides the final status and runs the server comparison when it applies. It then records
         * metrics, plays the closing cue and calls onVerificationFinished, in that order.
         */
        private void reportSessionResult(LivenessVerificationResult result) {
            int status = -1;
            // Status starts at -1. With liveness disabled it is 2 when fewer actions passed than
            // were configured (for example 1 of 2), otherwise 0. With liveness enabled,
            // IS_LIVENESS gives 0, NOT_LIVENESS gives 1, and any other result keeps -1, which
            // skips the comparison.
            if (!livenessEnabled) {
                if (verifiedActionCount < actionCount) {
                    status = 2;
                } else {
                    status = 0;
                }
                Logger.info("SessionManagerThread", "livenessDetectionDisabled, verification "
                        + "result: " + status);
            } else if (result == IS_LIVENESS) {
                statusHandler.showActionPrompt(32, "", "");
                status = 0;
            } else if (result == NOT_LIVENESS) {
                statusHandler.showActionPrompt(64, "", "");
                status = 1;
            } else {
                Logger.info("SessionManagerThread", "updateUISessionEnded called "
                        + "with " + "LivenessVerificationResult: " + result);
            }

            String info = "未获得比对结果";
            float score = -1.0f;
            // The comparison runs only after liveness passed and at least one action is
            // configured; getVerificationResult is sent first, then the server status is read.
            if (status == 0 && actionCount > 0) {
                statusHandler.showCompareStart();
                statusHandler.showStatusMessage(15, "正在比对中");
                notifyResult(detector.getResult());
                // Error codes 3, 2 and 1 become statuses 6, 5 and 4, each with score -1. Code 0
                // uses the similarity. Any other code keeps status 0 with score -1.
                int resultStatus = serverVerifier.getErrorCode();
                statusHandler.hideCompareProgress();
                if (resultStatus == 3) {
                    status = 6;
                    info = "网络错误";
                    score = -1.0f;
                } else if (resultStatus == 2) {
                    status = 5;
                    info = "SDK错误";
                    score = -1.0f;
                } else if (resultStatus == 1) {
                    status = 4;
                    info = "服务器异常";
                    score = -1.0f;
                } else if (resultStatus == 0) {
                    score = serverVerifier.getSimilarity();
                    // A similarity below 66 sets status 2. From 66 up to 75, status stays 0 with a
                    // weaker message; from 75 upward it stays 0. For example, 70 keeps status 0.
                    if (score < 66.0f) {
                        status = 2;
                        info = "不是同一个人";
                    } else if (score < 75.0f) {
                        info = "可能是同一个人";
                    } else {
                        info = "是同一个人";
                    }
                } else {
                    info = "未获得比对结果";
                    score = -1.0f;
                }
            } else if (actionCount == 0) {
                info = "未开启身份验证";
            }
            // The second flag applies the same 66 threshold as the status. A comparison that was
            // skipped or failed leaves the score at -1, so this flag is false.
            PerformanceMonitor.finish(result == IS_LIVENESS,
                    score >= 66.0f, (int) score, result == IS_LIVENESS);
            try {
                PerformanceMonitor.saveTestResult();
            } catch (Exception e) {
                Logger.error("SessionManagerThread", "test code failed", e);
            }

            // Takes the lock that DelayedStatusTask also takes, so their playAudioCue calls never
            // overlap. The cue is 8 for status 0, otherwise 11 if liveness passed, otherwise 12
            // after a timeout, otherwise 7.
            synchronized (livenessDetector) {
                // play voice
                if (status == 0) {
                    statusHandler.playAudioCue(8);
                } else if (IS_LIVENESS.equals(result)) {
                    statusHandler.playAudioCue(11);
                } else if (currentState == TIME_OUT) {
                    statusHandler.playAudioCue(12);
                } else {
                    statusHandler.playAudioCue(7);
                }
            }

            statusHandler.onVerificationFinished(status, score, info, records,
                    verificationParams, serverVerifier);
        }

        /**
         * Shows the prompt with status 1 and sets the current action for the verifier that has
         * just begun. A null verifier only logs.
         */
        private void updateUiForVerifier(FacialActionVerifierIf currentVerifier,
                                         FacialActionVerificationState previousVerifierState) {
            if (currentVerifier == null) {
                Logger.info("SessionManagerThread", "currentVerifier is null");
            } else {
                int currentAction = currentVerifier.getCurrentAction();
                String actionPrompt = FacialActionType.getActionPrompt(currentAction);
                statusHandler.setCurrentAction(currentAction);
                statusHandler.showActionPrompt(1, null, actionPrompt);
            }
        }

        /**
         * Polls the session until one of three things happens: the session concludes, the thread
         * is interrupted, or no current verifier remains. Each concluded action is captured,
         * counted, possibly uploaded, and then followed either by the next verifier or by the
         * final report.
         */
        @Override
        public void run() {
            try {
                // Advancing once before the loop makes the first verifier current and gives the
                // field its first value.
                currentVerifier = detector.advanceVerifier();
                Logger.info("SessionManagerThread", "first verifier");
                while (true) {
                    try {
                        // The boolean result is ignored. An available permit lets the poll run at
                        // once; otherwise the wait ends after 100 ms and the loop polls anyway.
                        frameSemaphore.tryAcquire(100, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        // Interruption comes from release. The break leads to the cleanup after
                        // the loop.
                        Logger.error("SessionManagerThread",
                                "Wake up tryAquire() in SessionManagerThread...exit..."
                                + "这是界面销毁时的正常现象",
                                e);
                        break;
                    }

                    FacialActionVerifierIf currentVerifier = detector.getCurrentVerifier();
                    // Returning here skips the cleanup after the loop, so detector stays set.
                    if (currentVerifier == null) {
                        Logger.info("SessionManagerThread", "currentVerifier == null");
                        return;
                    }

                    FacialActionVerificationState currentVerificationState
                            = detector.getCurrentState();
                    currentState = currentVerificationState;

                    // Concluded branch: runs once for each verifier that ends in PASS, FAIL or
                    // TIME_OUT.
                    if (currentVerificationState == PASS || currentVerificationState == FAIL ||
                            currentVerificationState == TIME_OUT) {
                        // With AppConfig.skipCheck set, the thread waits one second before
                        // capturing when the total count is 2 or the action failed.
                        if (AppConfig.skipCheck && (detector.getTotalCount() == 2 ||
                                currentVerificationState == FAIL)) {
                            SessionManagerThread.sleep(1000L, 0);
                        }

                        boolean failed = false;
                        List<FrameData> frames = new ArrayList<>();
                        // The session's total count at conclusion keys both image requests and
                        // fills FrameData.width.
                        final int requestId = detector.getTotalCount();
                        FrameData frameData;

                        // failed is true only for PASS. It sets mirrored, gives minValue 0 and
                        // drives the pass counters below.
                        if (currentVerificationState == FacialActionVerificationState.PASS) {
                            failed = true;
                        }

                        // threshold is 1 while fewer than actionCount uploads have happened. For
                        // example, with actionCount 2 the first two concluded actions upload and
                        // later ones do not.
                        int threshold = attemptCount < actionCount ? 1 : 0;
                        String path = "/sdcard/tmp/pair_verify/" + requestId + ".jpg";
                        byte nv12ImageData[];
                        byte cropImageData[];
                        try {
                            long lastTime = System.currentTimeMillis();
                            // Both images must be non-null. Otherwise nothing is recorded or sent
                            // to the handler, and an empty list is uploaded if threshold allows
                            // it.
                            nv12ImageData = currentVerifier.getImageData(requestId, AppConfig.verbose);
                            cropImageData = currentVerifier.getProcessedImageData(requestId,
                                    AppConfig.verbose);

                            if (nv12ImageData != null && cropImageData != null) {
                                frameData = new FrameData();
                                // The full image gets height 2 and the processed image gets height
                                // 1. Both carry requestId and the same action code.
                                frameData.width = requestId;
                                frameData.rotation = currentVerifier.getCurrentAction();
                                frameData.mirrored = failed;
                                frameData.bytes = nv12ImageData;
                                frameData.height = 2;
                                frames.add(frameData);

                                frameData = new FrameData();
                                frameData.width = requestId;
                                frameData.rotation = currentVerifier.getCurrentAction();
                                frameData.mirrored = failed;
                                frameData.bytes = cropImageData;
                                frameData.height = 1;
                                frames.add(frameData);
                                DetectionResult result = new DetectionResult();
                                result.minValue = failed ? 0 : 1;
                                result.index = currentVerifier.getCurrentAction();
                                records.add(result);
                                // The handler gets the frames before they are uploaded below.
                                statusHandler.onFramesCaptured(frames);
                            } else {
                                Logger.info("SessionManagerThread", "捕获的图片内容为NULL");
                            }
                        } catch (NullPointerException e) {
                            Logger.error("SessionManagerThread", "", e);
                        }

                        // Only a PASS counts toward the liveness-disabled status computed in
                        // reportSessionResult.
                        if (failed) {
                            ++passCount;
                            ++verifiedActionCount;
                        }

                        if (threshold != 0) {
                            ++attemptCount;
                            uploadImages(frames);
                        }

                        // Restores the default delay and empties the buffer so the next action
                        // starts from fresh frames.
                        frameBuffer.setDelay(AppConfig.defaultTime);

                        if (AppConfig.verbose) {
                            frameBuffer.dropAllFrames(livenessDetector.getCurrentVerifier());
                        } else {
                            frameBuffer.clear();
                        }

                        // Read before advancing, so the progress update refers to the count at
                        // conclusion.
                        int totalCount = detector.getTotalCount();
                        currentVerifier = detector.advanceVerifier();
                        // 非活体
                        if (!livenessEnabled) {
                            reportSessionResult(detector.getResult());
                            break;
                        } else {
                            // 活体
                            if (currentVerifier == null) {
                                // this.currentVerifier still holds the verifier that just
                                // concluded. The local variable now holds its successor, or null.
                                updateUiForVerifierSwitch(totalCount, this.currentVerifier,
                                        currentVerifier, currentVerificationState);
                                reportSessionResult(detector.getResult());
                                break;
                            } else {
                                updateUiForVerifierSwitch(totalCount, this.currentVerifier,
                                        currentVerifier, currentVerificationState);
                                statusHandler.setActionDuration(currentVerifier.getRemainingTime());
                                // The time left shown is one less than the remaining time, floored
                                // at 0.
                                statusHandler.setActionTimeLeft(
                                        currentVerifier.getCurrentAction(),
                                        Math.max(0, currentVerifier.getRemainingTime() - 1));
                                // Restarts the new verifier's countdown now that its duration has
                                // been shown.
                                currentVerifier.restartTimer();
                            }
                        }
                    } else if (uiVerifierState == START && uiVerifierState == currentVerificationState) {
                        if (detector.getTotalCount() == 0) {
                            currentVerifier.restartTimer();
                        }
                    } else if (uiVerifierState == START &&
                            uiVerifierState != currentVerificationState) {
                        // First poll after leaving START. It shows the action's prompt, schedules
                        // the delayed cue keyed by the current total count, then zeroes the buffer
                        // delay and empties the buffer.
                        updateUiForVerifier(this.currentVerifier, uiVerifierState);
                        final int actionType = toActionType(detector.getCurrentVerifier()
                                .getCurrentAction());
                        final int requestIndex = detector.getTotalCount();
                        if (actionType > 0) {
                            new Thread(new DelayedStatusTask(this, requestIndex,
                                    actionType))
                                    .start();
                        }
                        frameBuffer.setDelay(0);
                        if (AppConfig.verbose) {
                            frameBuffer.dropAllFrames(livenessDetector.getCurrentVerifier());
                        } else {
                            frameBuffer.clear();
                        }
                        // Only before any action has passed or failed does the handler get the
                        // started flag and the duration. Later actions get theirs in the concluded
                        // branch.
                        if (detector.getFailCount() + detector.getPassCount() == 0 &&
                                statusHandler != null) {
                            statusHandler.setActionStarted(true);
                            statusHandler.setActionDuration(currentVerifier.getRemainingTime());
                            statusHandler.setActionTimeLeft(currentVerifier.getCurrentAction(),
                                    currentVerifier.getRemainingTime() - 1);
                        }
                    } else {
                        // NOT_SURE on the previous poll is routine and is not logged.
                        if (uiVerifierState != NOT_SURE) {
                            Logger.info("SessionManagerThread", "in SessionManagerThread, neither "
                                    + "concluded nor start, mUIVerifierState = "
                                    + uiVerifierState
                                    + ", currentVerificationState = "
                                    + currentVerificationState);
                        }
                    }
                    // Remembered for the next poll; both switch detection and the START checks
                    // compare against these values.
                    this.currentVerifier = currentVerifier;
                    uiVerifierState = currentVerificationState;
                }
                // Reached only through a break. Clearing detector makes DelayedStatusTask skip its
                // cue.
                detector = null;
                currentVerifier = null;
                Logger.info("SessionManagerThread", "Verification Manager exit...");
            } catch (Exception e) {
                Logger.error("SessionManagerThread", "", e);
            }
        }
    }

    /**
     * Sends the frames with the cached session credentials. A RuntimeException is logged and not
     * rethrown. The return value is always -1.0f, and the caller ignores it.
     */
    private float uploadImages(List<FrameData> frames) {
        try {
            serverVerifier.sendImage(userId, sessionKey, sessionSecret, frames, null);
        } catch (RuntimeException e) {
            Logger.info(TAG, e.toString());
        }
        return -1.0f;
    }

    /**
     * Sends 1 for IS_LIVENESS and 0 for any other result. Failures are only logged, so the caller
     * goes on to read whatever error code serverVerifier holds.
     */
    private void notifyResult(LivenessVerificationResult result) {
        try {
            serverVerifier.getVerificationResult(result == IS_LIVENESS ? 1 : 0);
        } catch (JSONException | IOException | RuntimeException e) {
            Logger.warn(TAG, "end session" + e);
        }
    }

    /**
     * Created in start and used as the lock shared with DelayedStatusTask; null after release.
     */
    LivenessSession livenessDetector;

    /**
     * The buffer must exist before the session thread, whose constructor configures it. The
     * session must exist before both threads that use it. The ready cue 10 plays last, and a
     * NullPointerException from it is only logged.
     */
    public void start() {
        frameIndex = 0;
        // A new buffer on each start, so frames buffered in an earlier run are not reused.
        frameBuffer = new FrameBuffer(10);
        livenessDetector = new LivenessSessionImpl(verifierRegistry, minFrameCount, maxFrameCount,
                frameSemaphore, livenessEnabled);
        sessionThread = new SessionManagerThread(livenessDetector);
        sessionThread.start();
        verifierThread = new FacialActionWorker(livenessDetector, frameBuffer, contextHolder);
        verifierThread.start();
        // init audio
        if (statusHandler != null) {
            try {
                statusHandler.playAudioCue(10);
            } catch (NullPointerException e) {
                Logger.error(TAG, "fail to play get ready audio", e);
            }
        }
    }

    /**
     * A null argument is ignored, so only release clears the view.
     */
    public void setStatusTextView(TextView statusTextView) {
        if (statusTextView != null) {
            this.statusTextView = statusTextView;
        }
    }

    /**
     * Builds the native frame handle on the UI thread. onPreviewFrame calls this for every frame
     * until the handle exists, so more than one task may be posted.
     */
    public void onCameraPreviewStarted(CameraSession camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        contextHolder.getActivity().runOnUiThread(new EngineInitTask(this, size));
    }

    /**
     * Sets the counters and the one-permit semaphore. The buffer, the session and the threads are
     * created later by start.
     */
    public VerificationManager(LivenessDetectionFragment contextHolder, FacialActionDetectorProvider
            verifierRegistry, ServerVerifier serverVerifier,
                               boolean faceMatchEnabled, int actionCount, boolean livenessEnabled,
                               int minFrameCount, int maxFrameCount) {
        this.contextHolder = contextHolder;
        this.verifierRegistry = verifierRegistry;

        this.serverVerifier = serverVerifier;

        this.faceMatchEnabled = faceMatchEnabled;

        frameSemaphore = new Semaphore(1);
        verifiedActionCount = 0;
        attemptCount = 0;
        this.actionCount = actionCount;
        this.minFrameCount = minFrameCount;
        this.maxFrameCount = maxFrameCount;
        this.livenessEnabled = livenessEnabled;
        passCount = 0;
        records = new ArrayList<>();
    }

    /**
     * verificationParams must not be null. Its ids are cached for uploads, and the object itself
     * is handed back in onVerificationFinished.
     */
    public void setVerificationParams(UserInfo verificationParams) {
        this.verificationParams = verificationParams;
        userId = verificationParams.getUserId();
        sessionKey = verificationParams.getSessionKey();
        sessionSecret = verificationParams.getSessionSecret();
    }

    /**
     * Set before start, so that the ready cue and the session thread's callbacks have a target.
     */
    public void setStatusHandler(StatusHandlerIf statusHandler) {
        this.statusHandler = statusHandler;
    }

    /**
     * Indices 0 to 8 are dropped: frameIndex is incremented before the check, so index 9 is the
     * first frame to pass. Until the native handle exists, each later frame triggers
     * initialisation and is also dropped.
     */
    @Override
    public void onPreviewFrame(byte[] data, CameraSession camera, int displayRotation) {
        FrameSample frame = new FrameSample();
        frame.bytes = data;
        frame.index = frameIndex;
        frame.frameId = frameIndex;
        frame.timestamp = System.currentTimeMillis();
        ++frameIndex;
        if (frameIndex >= 10) {
            if (FrameSample.nativeHandle == null) {
                this.onCameraPreviewStarted(camera);
            } else {
                try {
                    // Verbose mode passes the session's current verifier along with the frame. A
                    // NullPointerException, for example after release has nulled the buffer or the
                    // session, is logged and the frame is lost.
                    if (AppConfig.verbose) {
                        frameBuffer.putFrame(frame, livenessDetector.getCurrentVerifier());
                    } else {
                        frameBuffer.putFrame(frame, null);
                    }
                } catch (NullPointerException e) {
                    Logger.info(TAG, "fialed to put to frame buffer");
                }
            }
        }
    }

    /**
     * Requires start to have run. Interrupting the session thread ends its wait loop; fields read
     * by running tasks are nulled, which DelayedStatusTask survives by catching
     * NullPointerException.
     */
    public void release() {
        // Interrupting first makes the session loop's next tryAcquire throw. That holds even if
        // the interrupt flag was set while the thread was busy.
        sessionThread.interrupt();
        sessionThread = null;
        verifierThread.interrupt();
        verifierThread = null;
        contextHolder = null;
        statusHandler = null;
        verifierRegistry = null;
        // The buffer is shut down before its reference is dropped, while the worker has already
        // been interrupted.
        frameBuffer.shutdown();
        frameBuffer = null;
        // After this line the lock that DelayedStatusTask synchronizes on is null. Its
        // synchronized block then throws a NullPointerException, which the task catches.
        livenessDetector.reset();
        livenessDetector = null;
        statusTextView = null;
    }
}
