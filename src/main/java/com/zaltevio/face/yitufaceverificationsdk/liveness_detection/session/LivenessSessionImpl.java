/*
 * Runs a liveness session as a sequence of randomly chosen facial actions, one
 * FacialActionVerifierImpl at a time. advanceVerifier creates the first verifier. When
 * checkLiveness is set, it also tallies the previous verifier's outcome by action kind, checks
 * whether the overall result is decided, then filters ActionSequencer's candidates and picks the
 * next action at random. getResult compares the pass and fail tallies with requiredPassCount and
 * maxFailCount. Every verifier shares one detector provider and one frame Semaphore.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.session;

import com.zaltevio.face.utilities.config.AppConfig;
import com.zaltevio.face.utilities.config.FacialActionType;
import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.yitufaceverificationsdk.action.ActionSequencer;
import com.zaltevio.face.yitufaceverificationsdk.action.PerformanceMonitor;
import com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessVerificationResult;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionDetectorProvider;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierImpl;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Semaphore;

public class LivenessSessionImpl implements LivenessSession {
    private Random random = new Random();

    private FacialActionDetectorProvider detectorProvider;
    private FacialActionVerifierIf currentVerifier;
    private int maxFailCount;
    private int requiredPassCount;
    /**
     * When false, advanceVerifier never moves past the first verifier and getResult stays UNKNOWN.
     */
    private final boolean checkLiveness;

    /**
     * Handed to every verifier, which releases permits on it as frames are judged.
     */
    private Semaphore frameSemaphore;
    private int passedEyeMouthCount = 0;
    private int passedHeadCount = 0;
    private int failedEyeMouthCount = 0;
    private int failedHeadCount = 0;
    private int failedOtherCount = 0;
    /**
     * Every action picked so far, in order; the last entry drives the mirror filter.
     */
    private List<Integer> usedActions = new ArrayList<>();

    private long stateStartTime = 0;

    private LinkedList<FacialActionType> verifierHistory = new LinkedList<>();
    private int actionIndex = 0;//动作的索引

    public LivenessSessionImpl(FacialActionDetectorProvider detectorProvider, int requiredPassCount, int maxFailCount,
                               Semaphore frameSemaphore, boolean checkLiveness) {
        try {
            this.detectorProvider = detectorProvider;
            // prepare runs here, before any getDetector call; a null provider is logged and
            // construction still completes.
            this.detectorProvider.prepare();
        } catch (NullPointerException ex) {
            Logger.error("SessionManagerImpl", "动作比对器为空，请检查是否调用了LivenessDetectionFragment.prepareResource()方法", ex);
        }

        this.requiredPassCount = requiredPassCount;
        this.maxFailCount = maxFailCount;
        this.frameSemaphore = frameSemaphore;
        this.checkLiveness = checkLiveness; // 为 false 时只录制不检测
    }

    /**
     * 删除指定的动作
     */
    private boolean removeAction(List<Integer> actions, Integer actionType) {
        // Removes every entry that matches, not just the first, and reports whether any was
        // removed.
        boolean removedOneOfAction = false;
        Iterator<Integer> it = actions.iterator();
        while (it.hasNext()) {
            if (it.next() == (Integer) actionType) {
                it.remove();
                removedOneOfAction = true;
            }
        }

        return removedOneOfAction;
    }

    @Override
    public FacialActionVerifierIf getCurrentVerifier() {
        return currentVerifier;
    }

    @Override
    public FacialActionVerificationState getCurrentState() {
        // Calls getState, which can switch a verifier to TIME_OUT as a side effect.
        return currentVerifier == null ? null : currentVerifier.getState();
    }

    /**
     * 初始化第一个校验器，或在需要检测活体时统计上一个校验器的结果并切换到下一个校验器。
     *
     * @return 当前的校验器，活体结果已确定或统计出错时返回 null
     */
    @Override
    public FacialActionVerifierIf advanceVerifier() {
        // Candidates come from ActionSequencer on every call, and the removals below act on the
        // list returned here.
        List<Integer> actions = ActionSequencer.nextSequence();

        if (currentVerifier == null) { // 初始化第一个校验器
            stateStartTime = System.currentTimeMillis();

            int randomAction = actions.get(random.nextInt(actions.size()));

            PerformanceMonitor.recordAction(randomAction);

            currentVerifier = new FacialActionVerifierImpl(
                    detectorProvider.getDetector(), randomAction, frameSemaphore, 10000, true);
            usedActions.add(randomAction);
        } else {
            // Without checkLiveness the current verifier is returned unchanged and nothing is
            // counted.
            if (checkLiveness) { // 需要检测活体就进入
                try {
                    // 统计成功和失败校验器的数量
                    FacialActionVerificationState lastState = getCurrentState();
                    if (lastState == FacialActionVerificationState.PASS) {
                        if (currentVerifier.isEyeMouthAction()) {
                            passedEyeMouthCount++;
                        } else if (currentVerifier.isHeadAction()) {
                            passedHeadCount++;
                        }
                    } else if (lastState == FacialActionVerificationState.TIME_OUT ||
                            lastState == FacialActionVerificationState.FAIL) {
                        if (currentVerifier.isEyeMouthAction()) {
                            failedEyeMouthCount++;
                        } else if (currentVerifier.isHeadAction()) {
                            failedHeadCount++;
                        } else {
                            failedOtherCount++;
                        }
                    }
                } catch (NullPointerException ex) {
                    // A NullPointerException while tallying ends advancement with null, as a
                    // decided result does.
                    return null;
                }

                LivenessVerificationResult result = getResult();
                if (result == LivenessVerificationResult.IS_LIVENESS || result == LivenessVerificationResult.NOT_LIVENESS) {
                    // Once the result is decided, currentVerifier is kept, and null tells the
                    // caller to stop advancing.
                    return null;
                }

                // 过滤掉已使用的动作
                if (AppConfig.enableLiveness) {
                    // Used actions are filtered out only when AppConfig.enableLiveness is set;
                    // otherwise an action may repeat.
                    for (Integer action : usedActions) {
                        removeAction(actions, action);
                    }
                }

                if (!usedActions.isEmpty()) {
                    // 过滤掉与上一个动作方向相反的动作（上与下、左与右）
                    int lastAction = usedActions.get(usedActions.size() - 1);
                    int mirrorAction = -1;

                    if (lastAction == 54) {
                        mirrorAction = 53;
                    } else if (lastAction == 53) {
                        mirrorAction = 54;
                    } else if (lastAction == 51) {
                        mirrorAction = 52;
                    } else if (lastAction == 52) {
                        mirrorAction = 51;
                    }

                    // Example: a last action of 54 removes 53 from the candidates; for a non-head
                    // last action mirrorAction stays -1 and nothing is removed.
                    removeAction(actions, mirrorAction);
                }

                // Example: with requiredPassCount 2, one head pass gives getPassCount 1; with no
                // eye/mouth pass and AppConfig.checkEnabled set, the head actions are removed, so
                // the final action must be of another kind.
                if (getPassCount() == requiredPassCount - 1) {// 丢掉不必要的动作
                    if (passedEyeMouthCount == 0 && AppConfig.checkEnabled) {
                        removeAction(actions, 54);
                        removeAction(actions, 53);
                        removeAction(actions, 51);
                        removeAction(actions, 52);
                    }

                    if (passedHeadCount == 0 && AppConfig.autoStart) {
                        removeAction(actions, 3);
                        removeAction(actions, 4);
                        removeAction(actions, 1);
                        removeAction(actions, 2);
                    }
                }

                // If the filters leave the list empty, nextInt(0) throws IllegalArgumentException
                // out of this method.
                int randomAction = actions.get(random.nextInt(actions.size()));
                usedActions.add(randomAction);

                PerformanceMonitor.recordAction(randomAction);
                // Later verifiers are bound to the chosen action from the start (useAnyAction
                // false), also with a 10000 ms limit.
                currentVerifier = new FacialActionVerifierImpl(
                        detectorProvider.getDetector(),
                        randomAction,
                        frameSemaphore,
                        10000,
                        false);
            }
        }

        return currentVerifier;
    }

    @Override
    public int getTotalCount() {
        return getPassCount() + getFailCount();
    }

    @Override
    public int getPassCount() {
        return passedEyeMouthCount + passedHeadCount;
    }

    @Override
    public int getFailCount() {
        return failedEyeMouthCount + failedHeadCount + failedOtherCount;
    }

    @Override
    public LivenessVerificationResult getResult() {
        if (!checkLiveness) {
            return LivenessVerificationResult.UNKNOWN;
        }

        LivenessVerificationResult result = LivenessVerificationResult.UNKNOWN;
        // Example: with requiredPassCount 3 and maxFailCount 1, 3 passes and 1 fail give
        // IS_LIVENESS, 2 fails give NOT_LIVENESS even with 3 passes, and 2 passes with 1 fail stay
        // UNKNOWN.
        if (getPassCount() >= requiredPassCount && getFailCount() <= maxFailCount) {
            // 通过数量达到要求且失败数量未超出上限
            result = LivenessVerificationResult.IS_LIVENESS;
        } else if (getFailCount() > maxFailCount) {
            result = LivenessVerificationResult.NOT_LIVENESS;
        }

        return result;
    }

    @Override
    public void reset() {


    }
}
