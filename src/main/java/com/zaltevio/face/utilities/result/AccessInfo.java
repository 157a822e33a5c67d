package com.zaltevio.face.utilities.result;

/**
 * The application's access credential at the face verification server.
 */
public class AccessInfo {
    private final String accessId;

    public AccessInfo(String accessId) {
        this.accessId = accessId;
    }

    public String getAccessId() {
        return accessId;
    }
}
