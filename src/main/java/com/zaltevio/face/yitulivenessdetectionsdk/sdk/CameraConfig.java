/*
 * Holds camera preview settings read by SdkInitTask: a 1280 preview width, a 4:3 aspect ratio and
 * a debug flag that turns on frame saving.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

public class CameraConfig {
    /**
     * 想要尝试的 preview 宽.
     */
    private int previewWidth = 1280;

    /**
     * preview 宽高比
     */
    private float aspectRatio = 4.0f / 3;

    /**
     * debug模式.
     */
    private boolean debugEnabled = false;

    public int getPreviewWidth() {
        return previewWidth;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
