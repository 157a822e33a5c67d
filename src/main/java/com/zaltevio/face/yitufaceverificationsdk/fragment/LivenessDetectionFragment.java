/*
 * Android Fragment that runs a camera-based liveness check and reports its result. newInstance
 * checks its inputs, initialises the server session, writes the camera choice and preview flags
 * into the host activity's intent, and derives the check type and strategy. onAttach starts a
 * camera HandlerThread, onCreateView inflates the layout and opens the preview, and onResume
 * starts VerificationStarter on a new thread, which builds the VerificationManager with this
 * fragment as its status handler. The StatusHandlerIf and MessageCallback methods show prompts,
 * play audio cues, collect frames into results and pass the outcome on through
 * onVerificationFinished. onStop quits the camera thread, stops the preview and releases the
 * manager, and release drops the remaining references.
 */
package com.zaltevio.face.yitufaceverificationsdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaltevio.camerasdk.CameraPreview;
import com.zaltevio.face.nativecode.facial_action.FacialActionNative;
import com.zaltevio.face.utilities.backend.ApiEndpoints;
import com.zaltevio.face.utilities.config.AppConfig;
import com.zaltevio.face.utilities.config.FacialActionType;
import com.zaltevio.face.utilities.result.AccessInfo;
import com.zaltevio.face.utilities.result.DetectionResult;
import com.zaltevio.face.utilities.result.UserInfo;
import com.zaltevio.face.utilities.support.FileUtils;
import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.utilities.support.ResourceGetter;
import com.zaltevio.face.utilities.support.ZipUtil;
import com.zaltevio.face.yitufaceverificationsdk.action.ActionSequencer;
import com.zaltevio.face.yitufaceverificationsdk.action.PerformanceMonitor;
import com.zaltevio.face.yitufaceverificationsdk.action.ResultDispatcher;
import com.zaltevio.face.yitufaceverificationsdk.action.ServerVerifier;
import com.zaltevio.face.yitufaceverificationsdk.activities.MessageCallback;
import com.zaltevio.face.yitufaceverificationsdk.activities.StatusHandlerIf;
import com.zaltevio.face.yitufaceverificationsdk.callback.VerificationCallback;
import com.zaltevio.face.yitufaceverificationsdk.datatype.CheckResult;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;
import com.zaltevio.face.yitufaceverificationsdk.datatype.VerificationConfig;
import com.zaltevio.face.yitufaceverificationsdk.hint.ActionHintView;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionDetectorProvider;
import com.zaltevio.face.yitufaceverificationsdk.b.VerificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LivenessDetectionFragment extends Fragment implements StatusHandlerIf, MessageCallback {

    /**
     * Log tag, also used by the helper tasks in this package.
     */
    public static final String TAG = LivenessDetectionFragment.class.getSimpleName();


    /**
     * Created in newInstance; package-private and read by CameraCallbackTask when it sets the
     * preview callback.
     */
    CameraPreview cameraPreview;

    /**
     * Set in newInstance rather than in onAttach, and set to null by release; methods here that
     * use it check for null or catch NullPointerException.
     */
    Activity activity;

    /**
     * Used to resolve raw, layout, id, string and anim resources by name through ResourceGetter,
     * and as the authority of the audio URIs.
     */
    private String packageName;

    /**
     * In this class it is only checked for null and dismissed when showing.
     */
    ProgressDialog progressDialog;

    private View rootView;

    ViewFlipper instructionFlipper;

    /**
     * Bound to the main looper in onCreateView and cleared in onStop and release, so posts made
     * before onCreateView or after onStop end in the NullPointerException catches.
     */
    private Handler uiHandler;

    /**
     * When null, onVerificationFinished returns early and onFramesCaptured drops incoming frames.
     */
    VerificationCallback livenessDetectionHandler;

    /**
     * 人脸活体检测的配置参数
     */
    VerificationConfig livenessParameter;

    /**
     * 图片列表
     */
    List<FrameData> results;



    /**
     * Guards startLivenessDetection; it is set to true there and never set back to false in this
     * class.
     */
    private Boolean livenessStarted = false;



    /**
     * Assigned on the VerificationStarter thread, not the UI thread; it is null until that thread
     * has run, and again after onStop or release.
     */
    VerificationManager verificationManager;



    /**
     * Initialised with the endpoint URLs in newInstance and opened later by startSession; its log
     * id identifies the run in onVerificationFinished.
     */
    ServerVerifier verificationSession;

    static {
        // Loads the native facial_action library when the class is initialised, which happens
        // before newInstance or any instance method can run.
        System.loadLibrary("facial_action");
    }

    /**
     * Passed together with the access info to ResultDispatcher.
     */
    private String androidId;

    TextView frameRateText;

    private AccessInfo userCredential;

    UserInfo userInfo;

    /**
     * When false, VerificationStarter builds the manager but leaves it idle until the host calls
     * startVerification.
     */
    boolean startOnResume = true;

    /**
     * Passed to VerificationManager by VerificationStarter, and used in newInstance to choose
     * which camera facing to look for.
     */
    boolean useFrontCamera = false;

    /**
     * Set in newInstance to 0, 1 or 3 according to the pair verification mode, and passed to
     * VerificationManager.
     */
    int verificationType = 0;

    /**
     * 创建活体检测Fragment，并根据参数配置摄像头和比对方式
     *
     * @return LivenessDetectionFragment
     */

    public static LivenessDetectionFragment newInstance(Activity activity,
                                                        UserInfo userInfo,
                                                        VerificationConfig parameter,
                                                        VerificationCallback handlerIf,
                                                        ServerVerifier session,
                                                        boolean startOnResume) {
        // A null activity, userInfo or parameter fails fast with IllegalArgumentException;
        // handlerIf may be null, but session is dereferenced below and so must not be.
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        if (userInfo == null) {
            throw new IllegalArgumentException("userInfo is null");
        }
        if (parameter == null) {
            throw new IllegalArgumentException("livenessDetectionParameter is null");
        }
        LivenessDetectionFragment fragment = new LivenessDetectionFragment();

        // State is written straight into fields instead of fragment arguments, so a fragment
        // re-created by the system through the no-arg constructor has none of it.
        fragment.userCredential = userInfo.getAccessInfo();
        fragment.activity = activity;
        fragment.userInfo = userInfo;
        fragment.livenessDetectionHandler = handlerIf;
        fragment.livenessParameter = parameter;
        fragment.cameraPreview = new CameraPreview();
        fragment.packageName = activity.getPackageName();
        fragment.androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        fragment.startOnResume = startOnResume;
        new Date();
        fragment.audioPlayer = new MediaPlayer();

        fragment.verificationSession = session;
        // The session receives the start, verification and finish URLs plus the user's access
        // info; it is opened later by startSession.
        fragment.verificationSession.initSession(
                ApiEndpoints.getSessionStartUrl(),
                ApiEndpoints.getFaceVerificationUrl(),
                ApiEndpoints.getSessionFinishUrl(),
                fragment.userCredential);

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        // The flag is read from isSaveFrames; when true the loop below looks for a back-facing
        // camera, and when false for a front-facing one.
        fragment.useFrontCamera = parameter.isSaveFrames();

        // 获取前置或后置摄像头的信息(id)
        int facing = fragment.useFrontCamera
                ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;

        // 当有多个相机时，会持有最后一个
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                // The camera index and preview size hints go into the host activity's own intent;
                // if no camera has the wanted facing, none of these three extras is written.
                activity.getIntent().putExtra("android.intent.extras.CAMERA_FACING", i);
                activity.getIntent().putExtra("max-preview-width", parameter.getPreviewWidth());
                activity.getIntent().putExtra("target-preview-ratio", parameter.getPreviewRatio());
            }
        }

        // 设置预览与录制的水平翻转
        activity.getIntent().putExtra("preview-horizontal-flip", parameter.isSilentMode());
        // Both flip extras are written on every call, the preview flag from isSilentMode and the
        // record flag from isRecordMode.
        activity.getIntent().putExtra("record-horizontal-flip", parameter.isRecordMode());

        // setup parameters for checking result
        fragment.verificationType = 0;
        // Strategy defaults to 1, so mode 0 and any unknown mode give type 0 with strategy 1.
        int strategy = 1;
        //setup check type
        switch (fragment.livenessParameter.getPairVerificationMode()) {
            // Modes 1 and 3 give type 3 while 2 and 4 give type 1, and modes 3 and 4 raise the
            // strategy to 2; for example mode 4 yields CheckResult(1, 2, null).
            case 0:
                break;
            case 1:
                fragment.verificationType = 3;
                strategy = 1;
                break;
            case 2:
                fragment.verificationType = 1;
                strategy = 1;
                break;
            case 3:
                fragment.verificationType = 3;
                strategy = 2;
                break;
            case 4:
                fragment.verificationType = 1;
                strategy = 2;
                break;
            default:
                // An unknown mode is only logged, and the defaults set above still apply.
                Logger.w(TAG, "invalid pair verification mode: " + fragment.livenessParameter.getPairVerificationMode());
                break;
        }

        // This config is sent with the session's startSession in startSession, and verificationType
        // is passed to VerificationManager as well.
        fragment.verificationConfig = new CheckResult(fragment.verificationType, strategy, null);

        // Both static calls run on each newInstance, before the fragment is attached.
        ActionSequencer.generateSequences();
        PerformanceMonitor.start();

        // A fresh, empty frame list for this instance; onFramesCaptured appends to it and release
        // sets it to null.
        fragment.results = new ArrayList<FrameData>();
        return fragment;
    }

    void showInstruction(String message) {

    }

    void showMessage2(String message) {

    }

    /**
     * Maps cue indexes 1 to 12 to raw resources looked up by name and builds an android.resource
     * URI from the package name and the integer id, so index 3 gives the package followed by the
     * id of yitu_head_left_audio; a lookup failing with NullPointerException or
     * IllegalStateException yields null.
     */
    private Uri getAudioUri(int audioType) {
        switch (audioType) {
            case 1: {
                try {
                    return Uri.parse("android.resource://" + packageName +
                            "/" +
                            ResourceGetter.getIntResource(packageName, "raw", "yitu_eye_close_audio"));
                } catch (NullPointerException e) {
                    Logger.e(TAG, "", e);
                    return null;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    return null;
                }
            }
            case 2: {
                try {
                    return Uri.parse("android.resource://" + packageName +
                            "/" +
                            ResourceGetter.getIntResource(packageName, "raw", "yitu_mouth_open_audio"));
                } catch (NullPointerException e) {
                    Logger.e(TAG, "", e);
                    return null;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    return null;
                }
            }
            case 3: {
                try {
                    return Uri.parse("android.resource://" + packageName +
                            "/" +
                            ResourceGetter.getIntResource(packageName, "raw", "yitu_head_left_audio"));
                } catch (NullPointerException e) {
                    Logger.e(TAG, "", e);
                    return null;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    return null;
                }
            }
            case 4: {
                try {
                    return Uri.parse("android.resource://" + packageName +
                            "/" +
                            ResourceGetter.getIntResource(packageName, "raw", "yitu_head_down_audio"));
                } catch (NullPointerException e) {
                    Logger.e(TAG, "", e);
                    return null;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    return null;
                }
            }
            case 5: {
                try {
                    return Uri.parse("android.resource://" + packageName +
                            "/" +
                            ResourceGetter.getIntResource(packageName, "raw", "yitu_head_up_audio"));
                } catch (NullPointerException e) {
                    Logger.e(TAG, "", e);
                    return null;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    return null;
                }
            }
            case 6: {
                try {
                    return Uri.parse("android.resource://" + packageName +
                            "/" +
                            ResourceGetter.getIntResource(packageName, "raw", "yitu_head_right_audio"));
                } catch (NullPointerException e) {
                    Logger.e(TAG, "", e);
                    return null;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    return null;
                }
            }
            case 7: {
                try {
                    return Uri.parse("android.resource://" + packageName +
                            "/" +
                            ResourceGetter.getIntResource(packageName, "raw", "yitu_verification_fail_audio"));
                } catch (NullPointerException e) {
                    Logger.e(TAG, "", e);
                    return null;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    return null;
                }
            }
            case 8: {
                try {
                    return Uri.parse("android.resource://" + packageName +
                            "/" +
                            ResourceGetter.getIntResource(packageName, "raw", "yitu_verification_pass_audio"));
                } catch (NullPointerException e) {
                    Logger.e(TAG, "", e);
                    return null;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    return null;
                }
            }
            case 9: {
                try {
                    return Uri.parse("android.resource://" + packageName +
                            "/" +
                            ResourceGetter.getIntResource(packageName, "raw", "yitu_next_action_audio"));
                } catch (NullPointerException e) {
                    Logger.e(TAG, "", e);
                    return null;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    return null;
                }
            }
            case 10: {
                try {
                    return Uri.parse("android.resource://" + packageName +
                            "/" +
                            ResourceGetter.getIntResource(packageName, "raw", "yitu_get_ready_audio"));
                } catch (NullPointerException e) {
                    Logger.e(TAG, "", e);
                    return null;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    return null;
                }
            }
            case 11: {
                try {
                    return Uri.parse("android.resource://" + packageName +
                            "/" +
                            ResourceGetter.getIntResource(packageName, "raw", "yitu_not_user_audio"));
                } catch (NullPointerException e) {
                    Logger.e(TAG, "", e);
                    return null;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    return null;
                }
            }
            case 12: {
                try {
                    return Uri.parse("android.resource://" + packageName +
                            "/" +
                            ResourceGetter.getIntResource(packageName, "raw", "yitu_time_out_audio"));
                } catch (NullPointerException e) {
                    Logger.e(TAG, "", e);
                    return null;
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "", e);
                    return null;
                }
            }
            // Any index outside 1 to 12, including 0, yields null, and playAudioCue passes that
            // null on to setDataSource.
            default:
                return null;
        }
    }

    /**
     * start liveness detection!
     */
    private void startLivenessDetection() {
        // Only the first call proceeds; because the flag stays true, a later onResume, for example
        // after the app returns from the background, ends the run with code 7 instead of starting
        // again.
        synchronized (livenessStarted) {
            if (livenessStarted) {
                Logger.i(TAG, "活体检测过程被中断，请用户重新进行验证");

                // The interruption goes through the normal result path with similarity 0 and no
                // session, so onVerificationFinished reports the log id "invalid" and skips
                // ResultDispatcher.
                onVerificationFinished(
                        7,
                        0f,
                        "活体检测过程被中断",
                        null,
                        null,
                        null);
                return;
            }

            livenessStarted = true;
        }
        // Building the VerificationManager runs off the UI thread; a new thread is started for
        // each successful call, which the flag above limits to one.
        Thread thread = new Thread(new VerificationStarter(this));
        thread.setName("LivenessDetectionFragmentInit");
        thread.start();
    }

    @Override
    public void showCompareStart() {

    }

    Animation slideInAnimation;
    Animation slideOutAnimation;
    Animation flashBackAnimation;
    Animation flashOutAnimation;

    private MediaPlayer audioPlayer;

    @Override
    public void setCurrentAction(final int action) {
    }

    /**
     * 返回人脸活体检测和比对的结果.
     *
     * @param code       结果状态码
     * @param similarity 相似度结果分数
     * @param message    结果描述信息
     * @param results    检测结果
     * @param user       用户基本信息
     * @param detection  比对会话
     */
    @Override
    public void onVerificationFinished(
            int code,
            float similarity,
            String message,
            List<DetectionResult> results,
            UserInfo user,
            ServerVerifier detection) {
        // With no handler nothing is dispatched, neither the result nor the collected frames.
        if (livenessDetectionHandler == null) {
            Logger.w(TAG, "未设置结果响应回调，返回");
            return;
        }
        // The log id falls back to the literal "invalid" when no session is passed, as in the
        // interruption case of startLivenessDetection.
        String id = "invalid";
        if (detection != null)
            id = detection.getLogId();
        final String sid = id;

        if (detection != null) {
            // Both the detection results and the frames collected in this.results are sent, handed
            // on before the dispatch task below clears this.results.
            new ResultDispatcher(userCredential, androidId)
                    .dispatch(activity, results, code, similarity, this.results, user, detection.getLogId());
        }
        // Final reporting runs on its own thread with the code, score, message and log id, so this
        // method returns without waiting for it.
        new Thread(new ResultDispatchTask(this, code, similarity, message, sid)).start();

    }

    /**
     * Created in onAttach on cameraThread's looper and set to null in onStop; CameraCallbackTask
     * reads it when it runs, so it passes null if onStop came first.
     */
    Handler cameraHandler;

    /**
     * Built in newInstance from the pair verification mode and sent by startSession.
     */
    private CheckResult verificationConfig;

    private ArrayList<ActionHintView> instructionPanels;

    private RelativeLayout faceSkeletonLayout;

    @Override
    public void setActionTimeLeft(final int timeLeft, final long timeBegin) {
        // Relies on the two panels created in onCreateView, index 0 as the current one and 1 as
        // the next, so calling it before onCreateView or after release throws.
        ActionHintView currentInstructView = instructionPanels.get(0);
        ActionHintView nextInstructView = instructionPanels.get(1);
        // The next panel's text is looked up by FacialActionType.getActionPrompt with timeLeft as
        // its key, before either task runs.
        nextInstructView.setHintMessage(FacialActionType.getActionPrompt(timeLeft));
        uiHandler.post(new ShowNextStepTask(this, nextInstructView, currentInstructView, timeLeft));
        // The second task is posted 700 ms after the first, so on the single UI looper it always
        // runs after the first one.
        uiHandler.postDelayed(new ShowPreviousStepTask(this, currentInstructView, timeBegin, timeLeft), 700L);
    }

    @Override
    public void updateActionProgress(int actionId, UI_PROGRESS progress) {

    }

    @Override
    public void setPreviousAction(int timeUsed) {

    }

    /**
     * 延迟显示当前动作的提示信息和调试信息
     *
     * @param speech2   当前动作提示信息
     * @param debugText 调试信息
     */
    @Override
    public void showActionPrompt(int action, String speech2, String debugText) {
        try {
            // The prompt is deferred by 500 ms; with a null uiHandler, before onCreateView or
            // after onStop, the call does nothing.
            uiHandler.postDelayed(new UiUpdateTask(this, speech2, debugText), 500L);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void setActionDuration(long duration) {
    }

    @Override
    public void setActionStarted(boolean started) {
    }

    /**
     * Display status message.
     *
     * @param length 消息显示的长度
     * @param msg    要显示的消息
     */
    @Override
    public void showStatusMessage(final long length, final String msg) {

        if (activity != null) {
            try {
                // An open dialog is dismissed on the calling thread before ProgressDialogTask is
                // posted to the UI thread.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                activity.runOnUiThread(new ProgressDialogTask(this, msg));
            } catch (NullPointerException e) {
                Logger.w(TAG, "mActivity is null");
            } catch (IllegalStateException e) {
                Logger.w(TAG, "Cannot popWaitToast");
            }

        }
    }

    /**
     * 输出普通调试信息。
     *
     * @param msg
     */
    @Override
    public void showMessage(final String msg) {
        try {
            // Posted with no delay; a null uiHandler makes the call a silent no-op.
            uiHandler.post(new ShowHintTask(this, msg));
        } catch (NullPointerException e) {
            // ignored
        } catch (IllegalStateException e) {
            Logger.w(TAG, "Cannot set Debug speed test");
        }
    }

    @Override
    public void onFramesCaptured(List<FrameData> frames) {
        if (livenessDetectionHandler != null) {
            try {
                // Frames accumulate across calls for the whole run; once release has set results
                // to null, addAll throws and the failure is only logged.
                results.addAll(frames);
            } catch (NullPointerException e) {
                Logger.w(TAG, e.toString());
            }
        } else {
            Logger.i(TAG, "mLivenessDetectionHandlerIf is null");
        }
    }

    @Override
    public void hideCompareProgress() {
        if (progressDialog != null) {
            // The withdrawal task is started on a new thread only when a dialog reference exists.
            new Thread(new WithdrawToastTask(this)).start();
        }
    }

    /**
     * 释放提示面板并清除界面和回调的引用。
     */
    public void release() {
        // The references are cleared in finally, so they are dropped even when instructionPanels
        // is null and the loop throws.
        try {
            activity = null;
            // Each hint panel is asked to release its own resources before the list is dropped.
            for (int i = 0; i < instructionPanels.size(); i++) {
                instructionPanels.get(i).release();
            }

            System.gc();
        } catch (NullPointerException e) {
        } finally {
            instructionPanels = null;
            results = null;
            livenessDetectionHandler = null;

            this.verificationManager = null;
            this.uiHandler = null;

            instructionFlipper = null;

            // The MediaPlayer is released before its reference is cleared; after that,
            // playAudioCue fails on reset and only logs a NullPointerException.
            if (this.audioPlayer != null) {
                this.audioPlayer.release();
            }
            this.audioPlayer = null;
            this.rootView = null;
        }
    }

    @Override
    public void playAudioCue(int audioIndex) {
        // uri is null for indexes outside 1 to 12 or when the resource lookup fails.
        Uri uri = getAudioUri(audioIndex);

        try {
            // Playback is stopped only while playing, then reset returns the player to the idle
            // state, so setDataSource, prepare and start can run in that order on a reused player;
            // without reset, setDataSource throws IllegalStateException.
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.reset();
            audioPlayer.setDataSource(activity, uri);
            // prepare is synchronous and blocks the calling thread until the raw resource is ready
            // to play.
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (IOException e) {
            Logger.e(TAG, "fail to set data source for audio player", e);
        } catch (NullPointerException e) {
            Logger.e(TAG, "", e);
        } catch (IllegalStateException e) {
            Logger.e(TAG, "fail to play audio type: " + audioIndex, e);
        }
    }

    /**
     * 验证开始
     */
    public void startVerification() {
        // Requires VerificationStarter to have created the manager; before that, or after onStop
        // or release, this throws NullPointerException.
        verificationManager.start();
    }

    /**
     * 解压模型文件并创建动作检测器
     */
    public void prepareModelFiles() {
        try {
            // Copies the bundled raw zip into storageRoot, unzips it into modelPath and then
            // creates the native detector.
            String zipModelName = "yitu_face_model2";
            File modelDirectory = new File(AppConfig.storageRoot);
            // When storageRoot is not a writable directory, it is moved to external storage and
            // each occurrence of the old root inside modelPath is replaced with the new one, so a
            // modelPath under the old root ends up under the external root.
            if (!modelDirectory.isDirectory() || !modelDirectory.canWrite()) {
                AppConfig.storageRoot = String.valueOf(Environment.getExternalStorageDirectory());
                AppConfig.modelPath = AppConfig.modelPath.replace(String.valueOf(modelDirectory), AppConfig.storageRoot);
            }

            String zipFile = AppConfig.storageRoot + "/" + zipModelName + ".zip";
            String targetPath = AppConfig.modelPath;

            String packageName = activity.getPackageName();
            FileUtils.copyStream(activity.getResources().openRawResource(
                    ResourceGetter.getIntResource(packageName, "raw", zipModelName)),
                    new FileOutputStream(new File(zipFile), false));
            ZipUtil.unzip(zipFile, targetPath);
        } catch (IOException e) {
            // An I/O failure is only logged; the detector below is still created even if the copy
            // or extraction failed.
            Logger.e(TAG, "", e);
        }
        facialActionVerifier = new FacialActionNative();
        facialActionVerifier.getDetector();
    }

    /**
     * 启动人脸识别Session
     *
     * @throws IOException
     */
    public void startSession() throws IOException {
        // A null or empty log id after the session's startSession is reported as IOException, so
        // callers handle failure the same way as a network error.
        verificationSession.startSession(
                userInfo.getUserId(),
                userInfo.getSessionKey(),
                userInfo.getSessionSecret(), verificationConfig);
        if (verificationSession.getLogId() == null ||
                verificationSession.getLogId().isEmpty()) {
            throw new IOException("无法启动比对会话, 请检查手机是否可以连接到网络");
        }
    }

    @Override
    public void finalize() {
        System.gc();
    }

    /**
     * 创建相机预览的处理线程
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A new camera thread is started on each attach and quit in onStop, and its handler is
        // what CameraCallbackTask hands to the preview.
        cameraThread = new HandlerThread("CameraPreviewHandler");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Build fragment user interface.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = inflater.inflate(
                ResourceGetter.getIntResource(packageName, "layout", "yitu_face_activity_verification"),
                container,
                false);
        // The main-looper handler exists only from this point until onStop or release clears it.
        uiHandler = new Handler(rootView.getContext().getMainLooper());

        // The preview is bound to the layout's preview view and opened here, before onResume
        // resumes it.
        cameraPreview.bindView(activity,
                rootView.findViewById(ResourceGetter.getIntResource(packageName, "id", "cameraPreviewView")));
        cameraPreview.configure(false, false);
        cameraPreview.open();

        faceSkeletonLayout = (RelativeLayout) rootView.findViewById(
                ResourceGetter.getIntResource(packageName, "id", "faceSkeletonImageLayout"));

        instructionFlipper = (ViewFlipper)
                rootView.findViewById(ResourceGetter.getIntResource(packageName, "id", "instructionView"));

        // Exactly two panels are created, and setActionTimeLeft relies on indexes 0 and 1.
        instructionPanels = new ArrayList<>();
        instructionPanels.add(new ActionHintView(this.activity, this.uiHandler,
                instructionFlipper.findViewById(ResourceGetter.getIntResource(packageName, "id", "instroInstruct"))));
        instructionPanels.add(new ActionHintView(this.activity, this.uiHandler,
                instructionFlipper.findViewById(ResourceGetter.getIntResource(packageName, "id", "dummyInstruct"))));

        // Until the first action starts, the first panel shows the focus-and-start hint with a
        // blinking action image.
        ActionHintView currentInstructPanel = instructionPanels.get(0);
        currentInstructPanel.setHintMessage(getString(
                ResourceGetter.getIntResource(packageName, "string", "yitu_face_hint_focus_and_start")));
        currentInstructPanel.showHint();
        currentInstructPanel.startActionImageBlink();

        this.slideInAnimation = AnimationUtils.loadAnimation(this.activity,
                ResourceGetter.getIntResource(packageName, "anim", "yitu_face_slide_in"));
        this.slideOutAnimation = AnimationUtils.loadAnimation(this.activity,
                ResourceGetter.getIntResource(packageName, "anim", "yitu_face_slide_out"));
        this.flashBackAnimation = AnimationUtils.loadAnimation(this.activity,
                ResourceGetter.getIntResource(packageName, "anim", "yitu_face_flash_back"));
        this.flashOutAnimation = AnimationUtils.loadAnimation(this.activity,
                ResourceGetter.getIntResource(packageName, "anim", "yitu_face_flash_out"));

        this.frameRateText = (TextView) rootView.findViewById(
                ResourceGetter.getIntResource(packageName, "id", "frameRateText"));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called when the system detects that this Fragment is no longer the
     * focus. It's apps responsibility to pause any UI elements like video,
     * camera previews, or sensor gathering.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the preview for onResume to resume; the full stop happens in onStop.
        if (cameraPreview != null) {
            cameraPreview.pause();
        }
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (NullPointerException e) {
            // ignored
        }
        try {
            // reset stops any cue and returns the player to idle; after release the player is null
            // and the error is ignored.
            audioPlayer.reset();
        } catch (NullPointerException e) {
            // ignored
        }
    }

    /**
     * Resume the camera preview and start liveness detection.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cameraPreview != null) {
            // Each resume resumes the preview and calls startLivenessDetection, which starts
            // verification only the first time.
            cameraPreview.resume();
            startLivenessDetection();
        }
    }

    private HandlerThread cameraThread;

    /**
     * Stop the fragment and release the camera and processing threads.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Quitting the looper drops any camera work still queued on it, and clearing the handler
        // means a CameraCallbackTask run later passes null.
        if (cameraThread != null) {
            cameraThread.getLooper().quit();
            cameraThread = null;
            cameraHandler = null;
        }

        try {
            if (cameraPreview != null) {
                cameraPreview.stop();
            }
        } catch (Exception e) {
            Logger.e(TAG, "停止摄像头模块出错(如果是用户切回应用后再出错，可以忽略)", e);
        }

        try {
            if (uiHandler != null) {
                // Passing null removes every queued callback, including the 500 ms prompt and 700
                // ms step tasks still waiting.
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler = null;
            }
            if (verificationManager != null) {
                // The manager is released and cleared, and onResume does not create it again
                // because livenessStarted stays true.
                verificationManager.release();
                verificationManager = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "停止处理线程失败", e);
        }
    }

    /**
     * Created by prepareModelFiles and passed to VerificationManager by VerificationStarter, so it
     * is null there unless prepareModelFiles ran first.
     */
    FacialActionDetectorProvider facialActionVerifier;
}
