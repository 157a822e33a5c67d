/*
 * Scans a signing code with the camera and hands the decoded text back to the calling screen. All
 * camera work goes through static CameraController calls, and this activity registers itself as
 * the decode callback. The preview starts in onResume and stops in onPause, and the camera is
 * released in onDestroy. cameraReady records whether the preview surface exists: the first
 * surfaceChanged sets it and runs initCamera, surfaceDestroyed clears it. A non-empty result is
 * stored in the ValueHolder singleton before finishing with RESULT_OK, so the caller reads it
 * there.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosActivity;
import com.zaltedex.mpos.sdk.shengshua.model.ValueHolder;
import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltevio.camerasdk.adpater.CameraSdkLogger;
import com.zbar.lib.CameraController;
import com.zbar.lib.decode.DecodeCallback;

/**
 * 签约扫码页面
 */
public class SignScanActivity extends BaseMPosActivity implements
        SurfaceHolder.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        DecodeCallback {

    // 扫描
    private RelativeLayout captureContainer = null;
    /**
     * The scan window; its position inside captureContainer is mapped to camera coordinates in
     * initCamera.
     */
    private RelativeLayout cropLayout = null;
    private ToggleButton flashlightToggle;
    /**
     * True only between the first surfaceChanged and surfaceDestroyed; startPreview uses it to
     * decide between starting the camera now and waiting for the surface.
     */
    private boolean cameraReady;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraController.init(getApplicationContext());

        cameraReady = false;
        CameraController.setDecodeCallback(this);
        initViews();

        CameraSdkLogger.info(tag, "onCreate");
    }

    private void initViews() {
        setContentView(ResourceLocator.getLayoutId(this, "sdk_act_sign_scan"));

        captureContainer = (RelativeLayout) findViewById(ResourceLocator.getId(this, "capture_container"));
        cropLayout = (RelativeLayout) findViewById(ResourceLocator.getId(this, "capture_crop_layout"));

        ImageView scanLine = (ImageView) findViewById(ResourceLocator.getId(this, "capture_scan_line"));
        // Scales only the vertical axis from 0 to 1 about the top-left corner, so the scan line
        // grows downward over 2.5 seconds and then restarts.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        animation.setRepeatCount(Animation.INFINITE); // 动画重复次数，无限循环
        animation.setRepeatMode(Animation.RESTART);// 动画重复模式
        animation.setInterpolator(new LinearInterpolator()); // 动画加速器，匀速
        animation.setDuration(2500);
        scanLine.setAnimation(animation);

        TextView tv_hint = (TextView) findViewById(ResourceLocator.getId(this, "scanText"));
        tv_hint.setText(getString(ResourceLocator.getStringId(this, "sign_scan_hint")));
        TextView tv_title = (TextView) findViewById(ResourceLocator.getId(this, "title_tv"));
        tv_title.setText(getString(ResourceLocator.getStringId(this, "sign_scan_title")));

        Button backBtn = (Button) findViewById(ResourceLocator.getId(this, "back_btn"));
        // The back button is the only view given this click listener.
        backBtn.setOnClickListener(this);
        flashlightToggle = (ToggleButton) findViewById(ResourceLocator.getId(this, "flashlight_btn"));
        flashlightToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Setting the same checked state again does not fire this listener a second time; the flash
     * follows the toggle.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        flashlightToggle.setChecked(isChecked);
        if (isChecked) {
            CameraController.turnOnFlash();
        } else {
            CameraController.turnOffFlash();
        }
    }

    /**
     * Decode callback. Decoding is stopped first so no second result arrives while this one is
     * handled. An empty result shows a toast and restarts the preview; if the surface still
     * exists, startPreview calls initCamera, which starts decoding again.
     */
    @Override
    public void onDeviceSetupSuccess(final String result) {
        // handle decode success
        CameraController.stopDecoding();

        CameraSdkLogger.debug(tag, "sign scan result: " + result);
        if (StringUtils.isEmpty(result)) {
            ToastUtil.show(this, ResourceLocator.getStringId(this, "invalidate_sign_scan_code"));
            stopPreview();
            startPreview();
        } else {
            ValueHolder.getInstance().setValue(result);
            this.setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // camera initialization
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    /**
     * The camera is released before the base teardown runs.
     */
    @Override
    protected void onDestroy() {
        CameraController.release();
        super.onDestroy();
    }

    /**
     * On the first resume the surface is usually not ready, so this activity is added as a surface
     * callback and the camera starts in surfaceChanged.
     */
    private void startPreview() {
        SurfaceView surfaceView = (SurfaceView) findViewById(ResourceLocator.getId(this, "capture_preview"));
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (cameraReady) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    private void stopPreview() {
        CameraController.stopPreview();
        CameraController.closeCamera();
    }

    /**
     * Maps the crop layout from view pixels to preview pixels, with the preview's x and y swapped.
     * Multiplying before dividing limits integer truncation: preview 1920x1080 gives camera width
     * 1080, and with a container 540 wide a crop left of 70 becomes 70*1080/540 = 140 while a crop
     * width of 400 becomes 800.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        int cropLeft = 0;
        int cropTop = 0;
        int cropWidth = 0;
        int cropHeight = 0;

        try {
            CameraController.setPreviewDisplay(surfaceHolder);
            Point point = CameraController.getPreviewSize();
            int cameraWidth = point.y;
            int cameraHeight = point.x;

            // 将裁剪区域换算为相机预览坐标
            cropLeft = cropLayout.getLeft() * cameraWidth / captureContainer.getWidth();
            cropTop = cropLayout.getTop() * cameraHeight / captureContainer.getHeight();
            cropWidth = cropLayout.getWidth() * cameraWidth / captureContainer.getWidth();
            cropHeight = cropLayout.getHeight() * cameraHeight / captureContainer.getHeight();

            CameraController.setCropLeft(cropLeft);
            CameraController.setCropTop(cropTop);
            CameraController.setCropWidth(cropWidth);
            CameraController.setCropHeight(cropHeight);
            CameraController.setCropEnabled(true);

        } catch (Exception e) {
            // Any failure, including a zero-size container causing division by zero, is logged and
            // closes the screen without starting the decoder.
            Log.e(tag, "camera setup failed", e);
            finish();
            return;
        }

        // Decoding starts only after the crop area is set, using the same values that were just
        // computed.
        CameraController.startDecode(this, cropLeft, cropTop, cropWidth, cropHeight, true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * Only the first change after the surface appears starts the camera; later size changes are
     * ignored until surfaceDestroyed clears cameraReady.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (!cameraReady) {
            cameraReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraReady = false;
    }

}
