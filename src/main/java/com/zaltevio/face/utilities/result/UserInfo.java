package com.zaltevio.face.utilities.result;

/**
 * The user whose registered face the live face is compared with, and the access used for it.
 */
public class UserInfo {
    private final String userId;
    private final String sessionKey;
    private final String sessionSecret;
    private final AccessInfo accessInfo;

    public UserInfo(String userId, String sessionKey, String sessionSecret, AccessInfo accessInfo) {
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.sessionSecret = sessionSecret;
        this.accessInfo = accessInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public AccessInfo getAccessInfo() {
        return accessInfo;
    }
}
