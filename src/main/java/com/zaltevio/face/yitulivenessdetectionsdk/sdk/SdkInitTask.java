/*
 * Runs on the UI thread after LivenessDetectionSDK.init posts it: it maps the comparison count to
 * a verification mode, copies image, camera and threshold settings into a VerificationConfig,
 * builds the view and server adapter, and asks FaceVerificationSdk for the fragment, which it
 * stores on the SDK. It then starts SdkStartTask on a named background thread with the init
 * handler attached. Any exception here is only logged, so the start thread is not begun and the
 * callback is not called.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

import com.zaltevio.face.utilities.config.AppConfig;
import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.utilities.support.MetricStore;
import com.zaltevio.face.yitufaceverificationsdk.FaceVerificationSdk;
import com.zaltevio.face.yitufaceverificationsdk.action.ServerVerifier;
import com.zaltevio.face.yitufaceverificationsdk.datatype.VerificationConfig;
import com.zaltevio.face.yitulivenessdetectionsdk.verification.VerificationClientAdapter;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.LivenessView;

class SdkInitTask implements Runnable {
    final LivenessDetectionSDK sdk;
    final boolean debugEnabled;
    final LivenessCallback callback;
    final Thread.UncaughtExceptionHandler exceptionHandler;

    SdkInitTask(final LivenessDetectionSDK sdk, boolean debugEnabled, LivenessCallback callback, Thread.UncaughtExceptionHandler exceptionHandler) {
        this.sdk = sdk;
        this.debugEnabled = debugEnabled;
        this.callback = callback;
        this.exceptionHandler = exceptionHandler;
    }

    public void run() {
        try {
            MetricStore.reset();
            // Example: count 0 gives mode 0, 1 gives 2 and 3 gives 1; ComparisonCount allows only
            // those three, so the fallback to 1 is not reached through it.
            int mode;
            // 比对次数到验证模式的映射
            switch (sdk.faceParameter.getCount()) {
                case 0:
                    mode = 0;
                    break;
                case 1:
                    mode = 2;
                    break;
                case 3:
                    mode = 1;
                    break;
                default:
                    Logger.warn("LivenessDetectionSDK", "错误的步骤数目, 将模式设置为比对3次");
                    mode = 1;
            }
            // Step count and start step come from the stepper built in the SDK constructor unless
            // replaced.
            VerificationConfig config = new VerificationConfig(mode, 1, sdk.livenessDetector.getStepCount(), sdk.livenessDetector.getStartStep());
            config.applyGlobalSettings(AppConfig.threshold, AppConfig.delayMs, sdk.imageParameter.getCropWidthPercent(), sdk.imageParameter.getVerticalOffsetPercent(), sdk.imageParameter.getPreRotationDegree(), sdk.imageParameter.isMirrored());
            config.setSaveFrames(sdk.cameraConfig.isDebugEnabled());
            config.setPreviewRatio(sdk.cameraConfig.getAspectRatio());
            config.setPreviewWidth(sdk.cameraConfig.getPreviewWidth());

            LivenessView livenessView = new LivenessView(sdk.activity, sdk.resultListener);
            ServerVerifier serverVerifier = new VerificationClientAdapter(sdk.livenessClient);
            sdk.faceVerifyClient = new FaceVerificationSdk();
            sdk.verificationFragment = sdk.faceVerifyClient.startVerification(sdk.activity, sdk.imageSource, config, livenessView, serverVerifier, debugEnabled);

            // The start work runs off the UI thread; its handler sees only throwables that
            // SdkStartTask does not catch.
            Thread sdkStartTask = new Thread(new SdkStartTask(this), "SDKInitThread");
            sdkStartTask.setUncaughtExceptionHandler(exceptionHandler);
            sdkStartTask.start();
        } catch (Exception me) {
            Logger.error("LivenessDetectionSDK", "初始化SDK时出现异常", me);
        }
    }
}
