/*
 * Builds backend endpoint URLs by appending fixed paths to ServerUrls.activeServerUrl and exposes
 * some of them through static getters. The strings are concatenated once, when this class
 * initializes. A later change to activeServerUrl does not reach them, so the server must be chosen
 * before this class is first used.
 */
package com.zaltevio.face.utilities.backend;

import com.zaltevio.face.utilities.config.ServerUrls;

public class ApiEndpoints {
    /**
     * Each value is a full URL: the active base plus a path, with nothing added per request.
     */
    private static String uploadImageUrl = ServerUrls.activeServerUrl +
            "/face/v1/application/identity_verification/user/upload_database_image";
    private static String userUrl = ServerUrls.activeServerUrl +
            "/face/v1/application/identity_verification/user";

    //  具体接口
    private static String sessionStartUrl = ServerUrls.activeServerUrl +
            "/face/v1/application/identity_verification/session_start";

    private static String faceVerificationUrl = ServerUrls.activeServerUrl +
            "/face/v1/application/identity_verification/face_verification";

    private static String sessionFinishUrl = ServerUrls.activeServerUrl +
            "/face/v1/application/identity_verification/session_finish";

    private static String uploadUserStatusUrl = ServerUrls.activeServerUrl +
            "/face/v1/application/upload_user_status";

    private static String userUsageMarkUrl = ServerUrls.activeServerUrl +
            "/face/v1/service/user_usage_mark";

    /**
     * Each getter returns the string fixed at class load and reads no current setting.
     */
    public static String getSessionStartUrl() {
        return sessionStartUrl;
    }

    public static String getFaceVerificationUrl() {
        return faceVerificationUrl;
    }

    public static String getSessionFinishUrl() {
        return sessionFinishUrl;
    }

    /**
     * 上报用户状态的接口 。
     *
     * @return Url of uploadUserStatus
     */
    public static String getUploadUserStatusUrl() {
        return uploadUserStatusUrl;
    }
}
