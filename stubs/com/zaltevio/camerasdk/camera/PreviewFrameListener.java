package com.zaltevio.camerasdk.camera;

/**
 * Stand-in for the camera SDK's frame callback (the SDK can't be had): one call per preview frame.
 */
public interface PreviewFrameListener {
    void onPreviewFrame(byte[] data, CameraSession camera, int displayRotation);
}
