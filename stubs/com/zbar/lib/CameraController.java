package com.zbar.lib;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.zbar.lib.decode.DecodeCallback;

/**
 * Stand-in (stubs/) for the QR scanner's camera controller; a camera is a device and is not
 * rebuilt. The code in front of the camera is the setting (system property) "zbar.code": once
 * decoding starts, its text goes to the decode callback on the main thread. Without the setting
 * nothing is decoded. The preview is the screen in landscape; crop and flash change nothing.
 */
public class CameraController {
    private static Context context;
    private static DecodeCallback callback;
    private static boolean decoding;

    public static void init(Context c) {
        context = c;
    }

    public static void setDecodeCallback(DecodeCallback cb) {
        callback = cb;
    }

    public static void setPreviewDisplay(SurfaceHolder holder) {
    }

    public static Point getPreviewSize() {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return new Point(Math.max(m.widthPixels, m.heightPixels), Math.min(m.widthPixels, m.heightPixels));
    }

    public static void setCropLeft(int left) {
    }

    public static void setCropTop(int top) {
    }

    public static void setCropWidth(int width) {
    }

    public static void setCropHeight(int height) {
    }

    public static void setCropEnabled(boolean enabled) {
    }

    public static void turnOnFlash() {
    }

    public static void turnOffFlash() {
    }

    public static void startDecode(Context c, int left, int top, int width, int height, boolean crop) {
        decoding = true;
        final String code = System.getProperty("zbar.code");
        if (code != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (decoding && callback != null) {
                        callback.onDeviceSetupSuccess(code);
                    }
                }
            });
        }
    }

    public static void stopDecoding() {
        decoding = false;
    }

    public static void stopPreview() {
        decoding = false;
    }

    public static void closeCamera() {
    }

    public static void release() {
        decoding = false;
        callback = null;
    }
}
