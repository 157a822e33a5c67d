package com.zaltevio.camerasdk;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;

import com.zaltevio.camerasdk.camera.CameraSession;
import com.zaltevio.camerasdk.camera.PreviewFrameListener;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the camera SDK's preview (the SDK can't be had; a camera is a device): opens the
 * platform camera that the activity's "android.intent.extras.CAMERA_FACING" extra names, for its
 * parameters, and while the preview runs passes a frame every 50 ms to the listener on the
 * handler's thread: the bytes of the image file that the setting "camera_frame" names (unset, an
 * all-zero NV21 frame of the preview size). The preview view is not drawn.
 */
public class CameraPreview {
    private Activity activity;
    Camera camera;
    private volatile boolean previewing;
    private Thread frames;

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
        final byte[] frame = frame();
        frames = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    if (previewing) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPreviewFrame(frame, session, 0);
                            }
                        });
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "CameraFrames");
        frames.start();
    }

    private byte[] frame() {
        String image = System.getProperty("camera_frame");
        if (image == null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            return new byte[size.width * size.height * 3 / 2];
        }
        try {
            return Files.readAllBytes(Paths.get(image));
        } catch (IOException e) {
            throw new IllegalStateException("camera_frame: " + e);
        }
    }

    public void resume() {
        camera.startPreview();
        previewing = true;
    }

    public void pause() {
        previewing = false;
        camera.stopPreview();
    }

    public void stop() {
        previewing = false;
        if (frames != null) {
            frames.interrupt();
        }
        camera.release();
    }
}
