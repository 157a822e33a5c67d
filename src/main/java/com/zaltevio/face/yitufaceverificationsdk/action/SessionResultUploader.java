/*
 * Runs on a background thread to post one session's liveness result to the backend. It turns the
 * detection results into parallel lists of action types and results, then adds the
 * pair-verification outcome, the user and session ids and, optionally, base64 frame images. It
 * wraps these with access info into one JSON body, optionally saves the body to a file, and sends
 * it with BackendClient. Every failure is logged and ends the thread without reaching the caller.
 */
package com.zaltevio.face.yitufaceverificationsdk.action;

import android.util.Base64;

import com.zaltevio.face.utilities.backend.ApiEndpoints;
import com.zaltevio.face.utilities.backend.BackendClient;
import com.zaltevio.face.utilities.config.AppConfig;
import com.zaltevio.face.utilities.result.DetectionResult;
import com.zaltevio.face.utilities.result.UserInfo;
import com.zaltevio.face.utilities.support.FileUtils;
import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SessionResultUploader implements Runnable {

    final ResultDispatcher dispatcher;

    /**
     * A raw list, cast to List<DetectionResult> in run; an element of another type fails there
     * with a ClassCastException, which is logged.
     */
    final List detections;

    final String packageName;

    final String sessionId;

    final UserInfo userInfo;

    final int pairVerifyResult;

    final float similarity;

    final List frames;

    SessionResultUploader(ResultDispatcher dispatcher, List detections, String packageName, String sessionId, UserInfo userInfo, int pairVerifyResult, float similarity, List frames) {
        this.dispatcher = dispatcher;
        this.detections = detections;
        this.packageName = packageName;
        this.sessionId = sessionId;
        this.userInfo = userInfo;
        this.pairVerifyResult = pairVerifyResult;
        this.similarity = similarity;
        this.frames = frames;
    }

    public void run() {
        try {
            List<Integer> actionTypes = new ArrayList<>();
            List<Integer> actionResults = new ArrayList<>();
            // Position i of actionTypes and actionResults comes from the same detection, so the
            // two JSON arrays stay aligned.
            for (DetectionResult result : (List<DetectionResult>) detections) {
                actionTypes.add(result.index);
                actionResults.add(result.minValue);
            }

            JSONObject accessInfo = new JSONObject();
            accessInfo.put("access_id", dispatcher.accessInfo.getAccessId());
            accessInfo.put("app_package_name", packageName);

            JSONObject appInfo = new JSONObject();
            appInfo.put("identifier", "com.zaltevio.face.yitufaceverificationsdk");
            appInfo.put("version_code", 43);
            appInfo.put("version_name", "1.2.4");
            appInfo.put("build_type", "release");
            appInfo.put("flavor", "");
            appInfo.put("session_id", sessionId);
            // When AppConfig.retryCount equals 4 the fixed value is sent and userInfo is not read;
            // otherwise userInfo must be non-null.
            String userId = "onlyliveness";
            if (AppConfig.retryCount != 4) {
                userId = userInfo.getUserId();
            }
            appInfo.put("user_id", userId);
            appInfo.put("action_types", new JSONArray(actionTypes));
            appInfo.put("action_results", new JSONArray(actionResults));
            appInfo.put("pair_verify_result", pairVerifyResult);
            appInfo.put("pair_verify_similarity", similarity);

            // 提取图像
            JSONArray frontViewImages = new JSONArray();
            JSONArray inActionImages = new JSONArray();
            // Images are sent only when recordVideo is on. The first frame whose height is 2
            // becomes the single front-view image, and every frame whose height is 1 goes into the
            // in-action list in list order. NO_WRAP keeps each base64 string free of line breaks.
            if (AppConfig.recordVideo) {
                for (FrameData frame : (List<FrameData>) frames) {
                    if (frame.height == 2) {
                        String imageContents = Base64.encodeToString(frame.bytes, Base64.NO_WRAP);
                        frontViewImages.put(imageContents);
                        break;
                    }
                }
                for (FrameData frame : (List<FrameData>) frames) {
                    if (frame.height == 1) {
                        String imageContents = Base64.encodeToString(frame.bytes, Base64.NO_WRAP);
                        inActionImages.put(imageContents);
                    }
                }
            }

            appInfo.put("front_view_images_contents", frontViewImages);
            appInfo.put("in_action_images_contents", inActionImages);

            JSONObject body = new JSONObject();
            body.put("topic", "liveness_detection");
            body.put("app", appInfo);
            body.put("access_info", accessInfo);

            // 保存结果到文件，如果 verbose 打开的话
            try {
                // The yyyyMMdd_HHmmss timestamp gives each run its own file name. The verifier
                // folder is not created here, so if it is missing the write fails, and that
                // failure is only logged and does not stop the upload.
                if (AppConfig.verbose) {
                    String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    File file = new File(FileUtils.externalStorageDir.getAbsolutePath() + "/appdata/verifier/" + timestamp + "_result_upload.json");
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(body.toString().getBytes());
                    } finally {
                        fos.close();
                    }
                }
            } catch (Exception e) {
                Logger.log("UserStatusUploader", "Failed to save final verification result", e);
            }

            URL url = new URL(ApiEndpoints.getUploadUserStatusUrl());
            JSONObject result = BackendClient.request(url, "POST", dispatcher.accessInfo, dispatcher.token, body, 60000, 60000);

            // A nonzero rtn only logs the server's message; there is no retry. If the message
            // field is absent, getString throws and the outer handler logs it.
            if (result.getInt("rtn") != 0) {
                String errMsg = result.getString("message");
                Logger.logWarning("UserStatusUploader", String.format("upload log err %s", errMsg));
            }
        } catch (Exception e) {
            Logger.log("UserStatusUploader", "upload session result fail ", e);
        }
    }

}
