/*
 * Lists candidate server base URLs and picks the active one at class load.
 */
package com.zaltevio.face.utilities.config;

public class ServerUrls {
    public static final String[] serverUrls = {
            "https://www.face-service.example",
            "https://www.face-service-test.example",
            "https://192.168.0.168:11189",
            "https://staging.face-service.example"
    };
    /**
     * The face_server_url system property is read once and falls back to the second entry.
     */
    public static String activeServerUrl = System.getProperty("face_server_url", serverUrls[1]);
    public static String stagingServerUrl = serverUrls[3];
}
