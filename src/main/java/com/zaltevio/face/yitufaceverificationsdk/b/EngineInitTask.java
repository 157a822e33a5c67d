/*
 * Builds the shared native frame handle from the camera preview size and the AppConfig tuning
 * values. VerificationManager posts this task to the UI thread, and it drops preview frames until
 * the handle is set.
 */
package com.zaltevio.face.yitufaceverificationsdk.b;

import android.hardware.Camera;

import com.zaltevio.face.nativecode.facial_action.FrameFormat;
import com.zaltevio.face.utilities.config.AppConfig;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameSample;

class EngineInitTask implements Runnable {
    final VerificationManager owner;
    final Camera.Size previewSize;

    EngineInitTask(VerificationManager owner, Camera.Size size) {
        this.owner = owner;
        previewSize = size;
    }

    @Override
    public void run() {
        // Assigning the static field replaces any handle built by an earlier run of this task.
        FrameSample.nativeHandle = new FrameFormat(previewSize.width,
                previewSize.height, AppConfig.threshold,
                AppConfig.delayMs, AppConfig.scale,
                AppConfig.offset,
                AppConfig.angle, AppConfig.maxValue,
                AppConfig.debugEnabled);
    }
}
