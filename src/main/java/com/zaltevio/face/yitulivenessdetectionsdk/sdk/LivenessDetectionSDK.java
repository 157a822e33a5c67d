/*
 * Entry point of the liveness SDK: the constructor fills default parameters, setters may replace
 * the comparison count and result listener until the verification fragment is added, and init,
 * allowed once, stores the activity and user info and posts SdkInitTask to the UI thread. The
 * background start step begun by that task reports to LivenessCallback. Debug and verify-type
 * settings write static fields of AppConfig and Logger, so they affect every user of those
 * classes.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.zaltevio.face.utilities.config.AppConfig;
import com.zaltevio.face.utilities.result.UserInfo;
import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.yitufaceverificationsdk.FaceVerificationSdk;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;
import com.zaltevio.face.yitulivenessdetectionsdk.verification.ComparisonCount;
import com.zaltevio.face.yitulivenessdetectionsdk.verification.VerificationClient;
import com.zaltevio.face.yitulivenessdetectionsdk.verification.VerificationClientImpl;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.LivenessStepper;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListener;

/**
 * 活体检测sdk.
 */

public class LivenessDetectionSDK {
    // 帧处理参数
    ImageParameter imageParameter;
    // 相机参数
    CameraConfig cameraConfig;
    // 比对次数参数
    ComparisonCount faceParameter;
    // 高级接口客户端
    VerificationClient livenessClient;
    // 活体检测步骤参数
    LivenessStepper livenessDetector;

    Activity activity;
    FaceVerificationSdk faceVerifyClient;
    LivenessDetectionFragment verificationFragment;
    UserInfo imageSource;
    VerificationResultListener resultListener;

    /**
     * Defaults: no mirroring, crop 0.9, offset 0, rotation 90, three comparisons, and a
     * LivenessStepper built from 3 and 0.
     */
    public LivenessDetectionSDK() {
        imageParameter = new ImageParameter(false, 0.9f, 0.0f, 90);
        cameraConfig = new CameraConfig();
        faceParameter = new ComparisonCount(3);
        livenessClient = new VerificationClientImpl();
        livenessDetector = new LivenessStepper(3, 0);
    }

    public void init(Activity activity, UserInfo source, LivenessCallback callback,
            boolean debugEnabled) {
        // A non-null activity marks an earlier call, so a second init throws even if the first has
        // not finished.
        if (this.activity != null) {
            Logger.error("LivenessDetectionSDK", "SDK初始化函数不允许调用两次");
            throw new IllegalStateException("SDK初始化函数不允许调用两次");
        }
        Thread.UncaughtExceptionHandler exceptionHandler = new InitExceptionHandler(this);

        this.activity = activity;
        this.imageSource = source;
        // Init returns before the posted task runs, so verificationFragment stays null until then.
        activity.runOnUiThread(
                new SdkInitTask(this, debugEnabled, callback, exceptionHandler));
    }

    public void stop() {
        Logger.info("LivenessDetectionSDK", "mLivenessDetectionSDK: " + verificationFragment);
        // Needs the fragment built by SdkInitTask; before that it is null and this call throws
        // NullPointerException.
        verificationFragment.startVerification();
    }

    /**
     * 加载初始参数.
     *
     * @param parameter 比对相关参数
     */
    public void setFaceParameter(ComparisonCount parameter) {
        if (parameter == null) {
            Logger.error("LivenessDetectionSDK", "输入的参数不允许为null");
            throw new NullPointerException("输入的参数不允许为null: setFaceImageVerificationParameter");
        }
        // Before init, or before the UI task runs, the fragment is null and the check passes;
        // SdkInitTask reads faceParameter when it runs.
        if (verificationFragment != null
                && this.isFragmentAdded(verificationFragment, this.activity)) {
            Logger.error("LivenessDetectionSDK", "启动后无法更新参数: setFaceImageVerificationParameter");
            throw new IllegalStateException("启动后无法更新参数: setFaceImageVerificationParameter");
        }
        this.faceParameter = parameter;
    }

    /**
     * 加载初始参数.
     *
     * @param listener 设置结果listener
     */
    public void setResultListener(VerificationResultListener listener) {
        if (listener == null) {
            Logger.error("LivenessDetectionSDK", "输入的参数不允许为null: setVerificationResultListener");
            throw new NullPointerException("输入的参数不允许为null: setVerificationResultListener");
        }
        // Same rule as setFaceParameter; SdkInitTask hands the listener to LivenessView when it
        // builds the fragment.
        if (verificationFragment != null
                && this.isFragmentAdded(verificationFragment, this.activity)) {
            Logger.error("LivenessDetectionSDK", "启动后无法更新参数: setVerificationResultListener");
            throw new IllegalStateException("启动后无法更新参数: setVerificationResultListener");
        }
        this.resultListener = listener;
    }

    /**
     * 返回verificationFragment.
     */
    public LivenessDetectionFragment getVerificationFragment(Activity activity) {
        // Returns null until the UI task posted by init has run.
        return verificationFragment;
    }

    /**
     * 移除verificationFragment.
     */
    public static void removeFragment(LivenessDetectionFragment fragment, Activity activity) {
        // Removal happens only when attached, and commitAllowingStateLoss commits even after the
        // activity saved its state; release runs in both cases.
        if (fragment.isAdded()) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        fragment.release();
    }

    /**
     * 返回fragment是否添加到activity.
     */
    public boolean isFragmentAdded(LivenessDetectionFragment fragment, Activity activity) {
        return fragment.isAdded();
    }

    /**
     * 设置debug模式. false 关闭debug true: 所有的debug功能打开, debug数据保存在sdcard上.
     * 调试函数, 发布时勿用true
     */
    public void setDebugMode(boolean debugEnabled) {
        // Writes process-wide statics: on sets verbose, log level 0 and debug mode; off clears
        // them and sets log level 3.
        if (debugEnabled) {
            AppConfig.verbose = true;
            Logger.logLevel = 0;
            Logger.debugMode = true;
            Logger.warn("LivenessDetectionSDK",
                    "注意: 调试模式已经打开. 请不要发布的APK中打开调试模式.\n"
                            + " 算法处理的图片会被存储在手机的/sdcard/appdata/目录, "
                            + "可以用`adb pull /sdcard/appdata/ appdata`第三方手机工具将数据复制到开发机上");
        } else {
            Logger.warn("LivenessDetectionSDK", "注意: 调试模式已经关闭. ");
            AppConfig.verbose = false;
            Logger.debugMode = false;
            Logger.logLevel = 3;
        }
    }

    public void setVerifyType(int verifyType) {
        // 3 and 4 go to AppConfig.retryCount; 0 goes through setFaceParameter, so it throws once
        // the fragment is added and later makes SdkStartTask skip the session; other values throw.
        if (verifyType == 3) {
            AppConfig.retryCount = verifyType;
        } else if (verifyType == 4) {
            AppConfig.retryCount = verifyType;
        } else if (verifyType == 0) {
            setFaceParameter(new ComparisonCount(0));
        } else {
            throw new IllegalArgumentException("verifyType只能是0(仅活体检测) 3(身份验证) 4(交叉比对)");
        }
    }
}
