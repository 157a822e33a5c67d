package com.zaltevio.camerasdk;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;

import com.zaltevio.camerasdk.camera.CameraSession;
import com.zaltevio.camerasdk.camera.PreviewFrameListener;

/**
 * Stand-in for the camera SDK's preview (the SDK can't be had; a camera is a device): opens the
 * platform camera that the activity's "android.intent.extras.CAMERA_FACING" extra names and
 * passes its preview frames on. The preview view is not drawn.
 */
public class CameraPreview {
    private Activity activity;
    Camera camera;

    public void bindView(Activity activity, View view) {
        this.activity = activity;
    }

    public void configure(boolean a, boolean b) {
    }

    public void open() {
        camera = Camera.open(activity.getIntent().getIntExtra("android.intent.extras.CAMERA_FACING", 0));
    }

    /**
     * Each frame goes to the listener on the handler's thread.
     */
    public void setCallback(final PreviewFrameListener listener, final Handler handler) {
        final CameraSession session = new CameraSession(camera);
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera c) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPreviewFrame(data, session, 0);
                    }
                });
            }
        });
    }

    public void resume() {
        camera.startPreview();
    }

    public void pause() {
        camera.stopPreview();
    }

    public void stop() {
        camera.setPreviewCallback(null);
        camera.release();
    }
}
