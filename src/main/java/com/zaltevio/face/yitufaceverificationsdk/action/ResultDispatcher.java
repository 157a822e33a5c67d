/*
 * Holds a session's access info and token, and starts the result upload on a new background thread
 * so that dispatch returns without waiting for the network. SessionResultUploader reads both
 * fields from this object when it runs.
 */
package com.zaltevio.face.yitufaceverificationsdk.action;

import android.app.Activity;

import com.zaltevio.face.utilities.result.AccessInfo;
import com.zaltevio.face.utilities.result.DetectionResult;
import com.zaltevio.face.utilities.result.UserInfo;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;

import java.util.List;

public class ResultDispatcher {

    String token;

    AccessInfo accessInfo;

    public ResultDispatcher(AccessInfo accessInfo, String token) {
        this.accessInfo = accessInfo;
        this.token = token;
    }

    public void dispatch(Activity activity, List<DetectionResult> detectionResults, int pairVerifyResult, float pairVerifySimilarity,
                                List<FrameData> frames, UserInfo userInfo, String sessionId) {
        try {
            String packageName = activity.getPackageName();
            // The package name is read here, on the calling thread. Any exception while reading it
            // or starting the thread is swallowed, so the caller gets no signal of failure.
            Thread thread = new Thread(new SessionResultUploader(this, detectionResults, packageName, sessionId, userInfo, pairVerifyResult, pairVerifySimilarity, frames));
            thread.start();
        } catch (Exception e) {
        }
    }



}
