/*
 * Background thread that takes frames from a FrameBuffer and feeds each one to the session's
 * current verifier, one at a time. It measures per-frame time and a rough FPS for
 * PerformanceMonitor and an optional debug callback, optionally saves frames on a single-thread
 * executor, and drops queued frames while the verifier is still in START. The loop ends on
 * interruption, a null verifier or any exception. After that the thread drops its references and
 * shuts the executor down.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

import com.zaltevio.face.utilities.config.AppConfig;
import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.utilities.support.MetricStore;
import com.zaltevio.face.yitufaceverificationsdk.action.PerformanceMonitor;
import com.zaltevio.face.yitufaceverificationsdk.activities.MessageCallback;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameBuffer;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameSample;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf.FacialActionVerificationState;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.session.LivenessSession;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FacialActionWorker extends Thread {
    private LivenessSession session;
    private FrameBuffer frameSource;
    private MessageCallback debugCallback;

    private ExecutorService executor;

    private long frameTime;
    private int frameCount = 0;
    private int fps = 0;
    /**
     * frameCount counts frames in the current window of just over one second; fps holds the count
     * from the previous window.
     */
    private long lastFpsTime = System.currentTimeMillis();

    public FacialActionWorker(LivenessSession session, FrameBuffer frameSource, MessageCallback debugCallback) {
        this.session = session;
        this.frameSource = frameSource;
        this.debugCallback = debugCallback;
    }

    @Override
    public void run() {
        // Created inside run, so save tasks exist only while this thread runs; a single thread
        // keeps saves in submission order.
        executor = Executors.newFixedThreadPool(1);

        // Thread.interrupted also clears the interrupt flag when it reads it.
        while (frameSource != null && session != null && !Thread.interrupted()) {
            try {
                // takeFrame may throw InterruptedException, which ends the loop through the catch
                // below.
                FrameSample frame = frameSource.takeFrame();
                // The verifier is read again for each frame, so one the session switches in is
                // used from the next frame on.
                FacialActionVerifierIf verifier = session.getCurrentVerifier();

                if (verifier != null) {
                    // 计数fps
                    frameTime = System.currentTimeMillis();
                    // Example: with lastFpsTime at 0 and 29 frames counted, a frame at 1001 ms
                    // sets fps to 29 and starts a new window, and that frame itself is not
                    // counted.
                    if (frameTime - lastFpsTime > 1000) {
                        fps = frameCount;
                        frameCount = 0;
                        lastFpsTime = frameTime;
                    } else {
                        frameCount += 1;
                    }

                    long t0 = System.currentTimeMillis();

                    // 保存帧信息
                    if (AppConfig.verbose) {
                        // FrameSaveWorker runs as a plain Runnable on the executor thread, so
                        // saving does not delay the processFrame call below.
                        executor.submit(new FrameSaveWorker(verifier, frame, "frames_processed"));
                    }

                    // 人脸追踪
                    verifier.processFrame(frame.bytes, FrameSample.nativeHandle, frame.frameId, frame.timestamp);

                    long t1 = System.currentTimeMillis();
                    long trackTime = t1 - t0;
                    // The recorded span runs from t0 to t1 and includes the submit call when
                    // verbose is on.
                    PerformanceMonitor.recordAppendFrameTime((int) (t1 - t0));

                    long t2 = System.currentTimeMillis();
                    // 如果在初始状态，丢弃积压的过期帧
                    if (verifier.getState() == FacialActionVerificationState.START) {
                        // Skips the backlog so tracking resumes near the newest frame: drops
                        // frames while more than one is queued.
                        while (frameSource.size() > 1 && frameSource.dropFrame()) {
                        }
                    }
                    long t3 = System.currentTimeMillis();
                    // This time covers the getState call and any frames dropped.
                    PerformanceMonitor.recordGetResultTime((int) (t3 - t2));

                    // 发送结果给调试模块打印
                    if (debugCallback != null) {
                        // Values are stored as strings in the verify_debug_info group, and the
                        // whole group is sent to the callback.
                        MetricStore.putValue("verify_debug_info", "FPS", fps + "");
                        MetricStore.putValue("verify_debug_info", "Per Frame", trackTime + "ms");
                        debugCallback.showMessage(MetricStore.getDebugInfo("verify_debug_info"));
                    }
                } else {
                    // A null verifier ends the worker; it does not wait for the session to create
                    // one.
                    Logger.warn("FacialActionVerificationWorker", "facial action verifier is null");
                    break;
                }
            } catch (InterruptedException e) {
                Logger.debug("FacialActionVerificationWorker", "FacialActionVerificationWorker interrupted...");
                break;
            } catch (NullPointerException e) {
                // Like the catch below, this stops the thread instead of skipping the faulty
                // frame.
                Logger.debug("FacialActionVerificationWorker", "FacialActionVerificationWorker got a null pointer...");
                break;
            } catch (Exception e) {
                Logger.error("FacialActionVerificationWorker", "FacialActionVerificationWorker exception...", e);
                break;
            }
        }

        Logger.debug("FacialActionVerificationWorker", "worker exit..." + Thread.currentThread().getId() + " this: " + this);

        // 清空引用
        session = null;
        frameSource = null;
        debugCallback = null;
        // shutdown lets save tasks already submitted finish but accepts no new ones.
        this.executor.shutdown();
        this.executor = null;
    }
}
