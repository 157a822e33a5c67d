package com.zaltevio.face.nativecode.facial_action;

import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionDetector;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionDetectorProvider;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionResult;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native facial-action engine (a native library that can't be had). Its
 * detector answers "not sure" (1002) until an action is set, then, for each frame, the status that
 * the setting "facial_action_status" gives (1000 pass, 1001 fail, 1002 not sure; 1000 if unset).
 * Its images are the last frame it was given.
 */
public class FacialActionNative implements FacialActionDetectorProvider {
    @Override
    public FacialActionDetector getDetector() {
        return new FacialActionDetector() {
            private int action;
            private byte[] lastFrame;

            public void initialize() {
            }

            public void setTag(String tag) {
            }

            public void processFrame(byte[] frame, FrameFormat format, int index, long timeStamp) {
                lastFrame = frame;
            }

            public void processFrameWithName(byte[] frame, FrameFormat format, int index, long timeStamp,
                                             String saveName) {
            }

            public void setAction(int action) {
                this.action = action;
            }

            public byte[] getImageData(int frameCount, boolean facialInfoPost) {
                return lastFrame;
            }

            public List<Integer> getValidActions() {
                return Arrays.asList(1, 2, 3, 4, 51, 52, 53, 54);
            }

            public byte[] getProcessedImageData(int frameCount, boolean facialInfoPost) {
                return lastFrame;
            }

            public FacialActionResult getResult() {
                FacialActionResult result = new FacialActionResult();
                result.status = action == 0 ? 1002 : Integer.getInteger("facial_action_status", 1000);
                return result;
            }

            public void release() {
            }
        };
    }

    @Override
    public void prepare() {
    }
}
