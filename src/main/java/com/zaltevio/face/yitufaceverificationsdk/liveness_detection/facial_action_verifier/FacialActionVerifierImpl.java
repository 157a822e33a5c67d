/*
 * Verifies one facial action within a time limit by feeding each camera frame to a
 * FacialActionDetector and turning the detector's status codes into a
 * FacialActionVerificationState. In START it waits for an undecided result, then fixes the action
 * from the detector's valid actions and moves to NOT_SURE. Later results can finish it as PASS or
 * FAIL, and the clock can finish it as TIME_OUT. Once the finished flag is set the state is
 * frozen, and a shared Semaphore, when given, gets permits released as frames are judged.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

import com.zaltevio.face.nativecode.facial_action.FrameFormat;
import com.zaltevio.face.utilities.config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Semaphore;

public class FacialActionVerifierImpl implements FacialActionVerifierIf {
    private FacialActionDetector detector;

    /**
     * 0 means no action is fixed yet; the constructor sets it when useAnyAction is true.
     */
    private int currentAction = 0;//当前动作ID
    private volatile FacialActionVerificationState state;

    private long startTime;
    private long timeoutMillis = 10000;
    /**
     * Once true the state no longer changes; processFrame returns early unless AppConfig.skipCheck
     * is set.
     */
    private boolean finished;
    /**
     * Holds only the constructor's action; the START branch intersects the detector's valid
     * actions with it.
     */
    private List<Integer> actionCandidates;
    private Semaphore semaphore;

    public FacialActionVerifierImpl(FacialActionDetector detector,
                                    Integer action,
                                    Semaphore semaphore, long timeoutMillis, Boolean useAnyAction) {
        this.detector = detector;
        this.detector.initialize();

        state = FacialActionVerificationState.START;
        currentAction = action;
        this.timeoutMillis = timeoutMillis;

        actionCandidates = new ArrayList<>();
        actionCandidates.add(action);//当前动作ID

        // With useAnyAction the action stays 0 until the START branch in processFrame picks it;
        // otherwise currentAction is the given action at once, though detector.setAction is still
        // called only from that branch.
        if (useAnyAction) {
            currentAction = 0;
        }

        // The timer starts at construction, so the time limit includes the frames spent before the
        // action is fixed.
        start(semaphore);
    }

    private void start(Semaphore semaphore) {
        finished = false;
        this.semaphore = semaphore;
        startTime = System.currentTimeMillis();
    }

    @Override
    public int getCurrentAction() {
        return currentAction;
    }

    @Override
    public void processFrame(byte[] frame, FrameFormat frameFormat, int frameIndex, long timeStamp) {
        // With AppConfig.skipCheck the detector keeps receiving frames after finishing, but the
        // second finished check below blocks any state change.
        if (finished && !AppConfig.skipCheck) {
            return;
        }

        // Timeout is checked before the detector sees the frame, so the frame that reaches the
        // limit is not analysed.
        if (!finished && getRemainingTime() <= 0) {//步骤执行超时 没有在规定时间内完成候选动作
            finished = true;
            state = FacialActionVerificationState.TIME_OUT;
            return;
        }

        detector.processFrame(frame, frameFormat, frameIndex, timeStamp);
        FacialActionResult result = this.detector.getResult();

        if (finished) {
            return;
        }

        // 开始状态下检测结果不确定时，从候选动作中随机指定当前动作
        if (state == FacialActionVerificationState.START && result.status == 1002) {
            // With the single candidate held here, the intersection is either that action or
            // empty; an empty result leaves the verifier in START for the next frame.
            List<Integer> candidates = detector.getValidActions();

            List<Integer> remainderCandidates = new ArrayList<>();
            for (int i = 0; i < candidates.size(); i++) {
                for (int j = 0; j < actionCandidates.size(); j++) {
                    if (candidates.get(i) == actionCandidates.get(j)) {
                        remainderCandidates.add(candidates.get(i));
                    }
                }
            }

            if (!remainderCandidates.isEmpty()) {
                // The Random is seeded by time; with one remaining candidate nextInt(1) always
                // yields index 0.
                currentAction = remainderCandidates.get(new Random(System.currentTimeMillis()).nextInt(remainderCandidates.size()));

                detector.setAction(currentAction);

                state = FacialActionVerificationState.NOT_SURE;

                // The frame that fixes the action releases one permit; an empty intersection
                // releases none.
                if (semaphore != null) {
                    semaphore.release();
                }
            }
        } else {
            try {
                // Example: status 1000 sets finished and PASS, so later frames return at the top;
                // 1002 changes nothing but still releases a permit below.
                switch (result.status) {
                    case 1000:
                        finished = true;
                        state = FacialActionVerificationState.PASS;
                        break;

                    case 1001:
                        finished = true;
                        state = FacialActionVerificationState.FAIL;
                        break;

                    case 1002:
                        break;
                }
            } finally {
                // Releasing in finally returns a permit for every frame that reaches this branch,
                // even when result is null and reading its status throws.
                if (semaphore != null) {
                    semaphore.release();
                }
            }
        }
    }

    @Override
    public void processFrameWithName(byte[] frame, FrameFormat frameFormat, int frameIndex, long timeStamp, String saveName) {
        // Goes straight to the detector with no timeout or finished check; FrameSaveWorker uses it
        // to save frames.
        detector.processFrameWithName(frame, frameFormat, frameIndex, timeStamp, saveName);
    }

    @Override
    public byte[] getImageData(int frameCount, boolean facialInfoPost) {
        return detector.getImageData(frameCount,facialInfoPost);
    }

    @Override
    public long getRemainingTime() {
        long remainingTime = 0;
        // Only START, FAIL and NOT_SURE count down; PASS and TIME_OUT fall through and report 0.
        switch (state) {
            case START:
            case FAIL:
            case NOT_SURE:
                // A startTime of Long.MAX_VALUE reports the full timeout instead of the elapsed
                // time.
                if (startTime == Long.MAX_VALUE) {
                    remainingTime = timeoutMillis;
                } else {
                    // Example: timeoutMillis 10000, startTime 1000 and now 4000 give 7000; now
                    // 12000 gives -1000, which is clamped to 0.
                    remainingTime = timeoutMillis - (System.currentTimeMillis() - startTime);
                    if (remainingTime < 0) {
                        remainingTime = 0;
                    }
                }

                break;
        }

        return remainingTime;
    }

    @Override
    public byte[] getProcessedImageData(int frameCount, boolean facialInfoPost) {
        return detector.getProcessedImageData(frameCount, facialInfoPost);
    }

    @Override
    public void restartTimer() {
        // Resets only the clock; state and finished are untouched, so a finished verifier stays
        // finished.
        startTime = System.currentTimeMillis();
    }

    @Override
    public FacialActionVerificationState getState() {
        // 如果超时，更新状态
        if (!finished && getRemainingTime() == 0) {
            finished = true;
            state = FacialActionVerificationState.TIME_OUT;
        }

        // A finished verifier reports its final state. An unfinished one is START or NOT_SURE,
        // which passes through; during the first 300 ms after startTime any non-START state is
        // reported as NOT_SURE.
        return finished ? state : (System.currentTimeMillis() - startTime < 300
                ? (state == FacialActionVerificationState.START ? FacialActionVerificationState.START
                : FacialActionVerificationState.NOT_SURE) : state);
    }

    @Override
    public boolean isHeadAction() {
        // 51/52 and 53/54 are the pairs that LivenessSessionImpl filters as mirrors of each other.
        return currentAction == 54 || currentAction == 53
                || currentAction == 51 || currentAction == 52;
    }

    @Override
    public boolean isEyeMouthAction() {
        // ActionHintView has images only for 1 and 3 of these ids.
        return currentAction == 3 || currentAction == 4
                || currentAction == 2 || currentAction == 1;
    }
}
