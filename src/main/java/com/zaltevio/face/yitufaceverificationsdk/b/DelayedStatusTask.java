/*
 * Plays the audio cue for an action that has just begun, after a lead-in cue and a pause.
 * SessionManagerThread starts it on its own thread. The task takes the session lock that
 * VerificationManager uses for its final cue.
 */
package com.zaltevio.face.yitufaceverificationsdk.b;

import com.zaltevio.face.utilities.support.Logger;

class DelayedStatusTask implements Runnable {
    final VerificationManager.SessionManagerThread owner;
    final int requestId;
    final int imageResId;

    DelayedStatusTask(VerificationManager.SessionManagerThread owner,
                      int requestId, int imageResId) {
        this.owner = owner;
        this.requestId = requestId;
        this.imageResId = imageResId;
    }

    @Override
    public void run() {
        try {
            // For a nonzero requestId, cue 9 plays first and the task then sleeps 1.5 s. A
            // requestId of 0 skips straight to the action cue. If the session has no current
            // verifier, the task stops before any cue.
            if (requestId != 0) {
                synchronized (owner.verificationManager.livenessDetector) {
                    if (owner.verificationManager.livenessDetector.getCurrentVerifier() == null) {
                        return;
                    }
                    // 播放音乐
                    owner.verificationManager.statusHandler.playAudioCue(9);
                }
                try {
                    Thread.sleep(1500L);
                } catch (InterruptedException ignored) {
                }
            }

            synchronized (owner.verificationManager.livenessDetector) {
                // The action cue plays only while the session's total count still equals
                // requestId. Once the session has moved past that action during the pause, the cue
                // is dropped.
                if (owner.detector != null && owner.detector.getTotalCount() == requestId &&
                        owner.detector.getCurrentVerifier() != null) {
                    owner.verificationManager.statusHandler.playAudioCue(imageResId);
                }
            }

        } catch (NullPointerException e) {
            // release nulls the session and the handler, so a task that is still pending ends
            // here.
            Logger.error("SessionManagerThread", "", e);
        }
    }
}
