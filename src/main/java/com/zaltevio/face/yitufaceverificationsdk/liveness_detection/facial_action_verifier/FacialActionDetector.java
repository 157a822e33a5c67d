/*
 * Contract for a frame-by-frame facial action detector: frames come in with an index and
 * timestamp, a target action can be set, and the latest result, the valid actions and recorded
 * image data are read back.
 */
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

import com.zaltevio.face.nativecode.facial_action.FrameFormat;

import java.util.List;

public interface FacialActionDetector {
    void initialize();

    void setTag(String tag);

    void processFrame(byte[] frame, FrameFormat frameFormat, int frameIndex, long timeStamp);

    void processFrameWithName(byte[] frame, FrameFormat frameFormat, int frameIndex,
                              long timeStamp, String saveName);

    void setAction(int action);

    byte[] getImageData(int frameCount, boolean facialInfoPost);

    List<Integer> getValidActions();

    byte[] getProcessedImageData(int frameCount, boolean facialInfoPost);

    FacialActionResult getResult();//返回当前动作的检测结果

    void release();
}
