/*
 * Runs the camera barcode scanner for a third-party scan payment. onCreate checks the TxnRequest
 * extra and the login state, sets up CameraController and registers this activity as the decode
 * callback. The preview starts in one of two ways: immediately when the surface already exists, or
 * once SurfaceHolder reports it. startScanner maps the on-screen crop frame into preview
 * coordinates before decoding. A decoded code is checked against the payment type's digit rule. A
 * rejected code restarts the camera. An accepted code is stored as the request's barcode and
 * handed to PayThirdProActivity, and that activity's result is passed back to this activity's
 * caller.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.sdk.shengshua.model.TxnRequest;
import com.zaltevio.camerasdk.adpater.CameraSdkLogger;
import com.zbar.lib.CameraController;
import com.zbar.lib.decode.DecodeCallback;

public class PayScanActivity extends Activity implements SurfaceHolder.Callback, DecodeCallback {
    /**
     * True from the first surfaceChanged until surfaceDestroyed. initSurface reads it to choose
     * between starting the scanner now and waiting for the surface callback.
     */
    private boolean surfaceReady;
    private RelativeLayout captureContainer = null;
    private RelativeLayout cropLayout = null;
    private TxnRequest txnRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null request finishes the activity before initViews, which reads txnRequest.amount.
        txnRequest = TxnRequest.fromSerializable(getIntent().getSerializableExtra("txnRequest"));
        if (txnRequest == null) {
            ToastUtil.show(PayScanActivity.this, "参数错误");
            finish();
            return;
        }
        MPosSdk sdk = MPosSdk.getInstance();
        if (sdk.getCustomModel() == null) {
            ToastUtil.show(this, "未登录，请先登录～");
            finish();
            return;
        }
        // The controller is set up here, before onResume runs initSurface, which may start the
        // scanner at once.
        CameraController.init(getApplicationContext());
        surfaceReady = false;
        CameraController.setDecodeCallback(this);
        initViews();

        CameraSdkLogger.info("jdoe", "PayScanActivity onCreate: ");
    }

    protected void initViews() {
        setContentView(ResourceLocator.getLayoutId(this, "sdk_act_scan"));
        captureContainer = (RelativeLayout) this.findViewById(ResourceLocator.getId(this, "capture_containter"));
        cropLayout = (RelativeLayout) this.findViewById(ResourceLocator.getId(this, "capture_crop_layout"));
        ImageView scanLine = (ImageView) this.findViewById(ResourceLocator.getId(this, "capture_scan_line"));
        // The Y scale runs from 0 to 1, with repeat count -1 (infinite) and RESTART mode, so the
        // scan line grows downward over 2.5 seconds and then snaps back, endlessly.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(2500);

        scanLine.setAnimation(animation);

        this.findViewById(ResourceLocator.getId(this, "priceView")).setVisibility(View.VISIBLE);
        ((TextView) findViewById(ResourceLocator.getId(this, "priceText"))).setText("￥" + txnRequest.amount);
        // Payment SFT01 gets a fixed prompt. Every other payment type uses the scan_pay string
        // resource.
        if (txnRequest != null && "SFT01".equals(txnRequest.payment)) {
            ((TextView) findViewById(ResourceLocator.getId(this, "scanText"))).
                    setText("请对准付款示例钱包用户的刷卡码进行扫描");
        } else {
            ((TextView) findViewById(ResourceLocator.getId(this, "scanText"))).
                    setText(getString(ResourceLocator.getStringId(this, "scan_pay")));
        }
    }

    @Override
    public void onDeviceSetupSuccess(String result) {
        // Decoding stops first, so no further results arrive while this one is checked or while
        // the next activity starts.
        CameraController.stopDecoding();
        CameraSdkLogger.debug("jdoe", "scan result: " + result);
        // Each rejection closes the camera and reruns initSurface. While surfaceReady is still
        // true, that calls startScanner directly.
        if (StringUtils.isEmpty(result)) {
            // 扫描失败
            ToastUtil.show(PayScanActivity.this, ResourceLocator.getStringId(this, "invalidate_scan_code"));
            stopScanner();
            initSurface();
            return;
        }
        // TX01 codes must be exactly 18 digits and SFT01 codes exactly 20. A 19-digit code is
        // rejected for either type. Other payment types accept any non-empty text.
        if ("TX01".equals(txnRequest.getPayment()) && !result.matches("^\\d{18}$")) {
            ToastUtil.show(PayScanActivity.this, ResourceLocator.getStringId(this, "invalidate_scan_code"));
            stopScanner();
            initSurface();
            return;
        }
        if ("SFT01".equals(txnRequest.getPayment()) && !result.matches("^\\d{20}$")) {
            ToastUtil.show(PayScanActivity.this, ResourceLocator.getStringId(this, "invalidate_scan_code"));
            stopScanner();
            initSurface();
            return;
        }

        // The barcode is written into the same request object that is forwarded. startScanPay
        // returns false only for a null request.
        txnRequest.barcode = result;
        boolean result1 = PayThirdProActivity.startScanPay(this, txnRequest);
        if (!result1) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSurface();
    }

    private void initSurface() {
        SurfaceView preview = (SurfaceView) this.findViewById(ResourceLocator.getId(this, "capture_preview"));
        final SurfaceHolder surfaceHolder = preview.getHolder();

        if (surfaceReady) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore
            // surfaceChanged() won't be called, so init the camera here.
            startScanner(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceChanged() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }
    }

    private void stopScanner() {
        CameraController.stopPreview();
        CameraController.closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with onResume, whose initSurface starts the scanner again.
        stopScanner();
    }

    @Override
    protected void onDestroy() {
        CameraController.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 30104 is the request code used by startScanPay. Its result code and data are forwarded
        // unchanged to this activity's own caller.
        if (requestCode == 40001) {
            if (resultCode != Activity.RESULT_OK) {
                ToastUtil.show(this, ResourceLocator.getStringId(this, "device_link_mode_null"));
                finish();
            }
        } else if (requestCode == 30104) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, final int format, int width, int height) {
        // surfaceChanged can fire repeatedly on size or format changes. The flag makes
        // startScanner run once per surface lifetime.
        if (!surfaceReady) {
            surfaceReady = true;
            startScanner(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next initSurface wait for a new surface instead of starting
        // on one that is gone.
        surfaceReady = false;
    }

    private void startScanner(SurfaceHolder surfaceHolder) {
        int x;
        int y;
        int cropWidth;
        int cropHeight;
        try {
            CameraController.setPreviewDisplay(surfaceHolder);
            Point point = CameraController.getPreviewSize();
            // 预览尺寸为横向，宽高互换
            int width = point.y;
            int height = point.x;
            // The view offsets are scaled into preview pixels, multiplying before the integer
            // division. For example, with preview 1920x1080 (so width 1080, height 1920), a
            // 720x1280 container, and a crop at left 110, top 300, size 500x500: x = 110*1080/720
            // = 165, y = 300*1920/1280 = 450, and the crop becomes 750x750.
            x = cropLayout.getLeft() * width / captureContainer.getWidth();
            y = cropLayout.getTop() * height / captureContainer.getHeight();
            cropWidth = cropLayout.getWidth() * width / captureContainer.getWidth();
            cropHeight = cropLayout.getHeight() * height / captureContainer.getHeight();
            CameraController.setCropLeft(x);
            CameraController.setCropTop(y);
            CameraController.setCropWidth(cropWidth);
            CameraController.setCropHeight(cropHeight);
            CameraController.setCropEnabled(true);
        } catch (Exception e) {
            CameraSdkLogger.info("jdoe", "PayScanActivity startScanner failed: " + e);
            ToastUtil.show(PayScanActivity.this, "相机启动失败，请重试");
            return;
        }
        // Decoding starts only after the crop was set. The same four values are also passed to
        // startDecode directly.
        CameraController.startDecode(PayScanActivity.this, x, y, cropWidth, cropHeight, true);
    }

}
