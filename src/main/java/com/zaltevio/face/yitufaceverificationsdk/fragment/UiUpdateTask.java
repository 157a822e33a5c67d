/*
 * Runnable that showActionPrompt posts with a 500 ms delay to forward an instruction text and a
 * debug message to the fragment on the UI looper.
 */
package com.zaltevio.face.yitufaceverificationsdk.fragment;

import com.zaltevio.face.utilities.support.Logger;

class UiUpdateTask implements Runnable {

    final String instructionText;

    final String messageText;

    final LivenessDetectionFragment fragment;

    UiUpdateTask(LivenessDetectionFragment fragment, String instruction, String message) {
        this.fragment = fragment;
        instructionText = instruction;
        messageText = message;
    }

    @Override
    public void run() {
        try {
            // Each text is forwarded only when it is non-null, so either one can be left out on
            // its own.
            if (instructionText != null) {
                fragment.showInstruction(instructionText);
            }
            if (messageText != null) {
                fragment.showMessage2(messageText);
            }
        } catch (NullPointerException e) {
            // NullPointerException and IllegalStateException are only logged, so the delayed task
            // never throws on the UI looper.
            Logger.e(LivenessDetectionFragment.TAG, "updateUI", e);
        } catch (IllegalStateException e) {
            Logger.e(LivenessDetectionFragment.TAG, "updateUI", e);
        }
    }
}
