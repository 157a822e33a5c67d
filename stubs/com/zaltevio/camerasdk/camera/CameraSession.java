package com.zaltevio.camerasdk.camera;

import android.hardware.Camera;

/**
 * Stand-in for the camera SDK's open camera (the SDK can't be had): the platform camera.
 */
public class CameraSession {
    final Camera camera;

    public CameraSession(Camera camera) {
        this.camera = camera;
    }

    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }
}
