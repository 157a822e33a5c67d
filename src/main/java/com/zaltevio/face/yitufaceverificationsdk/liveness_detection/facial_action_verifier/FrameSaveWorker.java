/*
 * Saves one frame under a given name through the verifier's processFrameWithName, at minimum
 * thread priority, and restores the previous priority afterwards.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameSample;

public class FrameSaveWorker extends Thread {
    private FacialActionVerifierIf verifier;
    private FrameSample frame;
    private String saveName;

    public FrameSaveWorker(FacialActionVerifierIf verifier, FrameSample frame, String saveName) {
        this.frame = frame;
        this.verifier = verifier;
        this.saveName= saveName;
    }

    @Override
    public void run() {
        if (verifier != null) {
            // Adjusts the thread that is running, not this Thread object, because
            // FacialActionWorker submits this to an executor; the finally block keeps that pool
            // thread from staying at minimum priority.
            Thread current = Thread.currentThread();
            int previousPriority = current.getPriority();
            current.setPriority(Thread.MIN_PRIORITY);

            try {
                verifier.processFrameWithName(frame.bytes, FrameSample.nativeHandle, frame.frameId, frame.timestamp,saveName);
            } catch (Exception ex) {
                Logger.error("SaveFrameWorker", "failed to save frame, frame id: " + frame.frameId, ex);
            } finally {
                current.setPriority(previousPriority);
            }
        }
    }
}
