/*
 * Offers a firmware upgrade for a Bluetooth-linked device and carries it out. After the base login
 * and binding check, onReady reads a RomUpgradeModel from the intent and shows a dialog with one
 * or two buttons. startDownloading binds MPosService through a FirmwareProgressCallback built for
 * the firmware file URL. DownloadHandler handles progress (500101) and completion (500102)
 * messages; a successful completion writes the file to the device via FirmwareUpdateTask. Results
 * of that write go to FlashCallback, which updates the view. Back presses and outside touches are
 * swallowed, so the window cannot be dismissed by them.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceRomTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.WeakHandler;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.model.RomUpgradeModel;
import com.zaltedex.mpos.sdk.shengshua.service.MPosService;
import com.zaltedex.mpos.sdk.shengshua.service.connection.FirmwareUpgradeConnection;
import com.zaltedex.mpos.sdk.shengshua.storage.AppConfig;

import java.io.File;

public class RomUpgradeActivity extends BaseMPosInitedActivity {
    static final String TAG = RomUpgradeActivity.class.getSimpleName();
    View.OnClickListener clickListener = new RomUpgradeClickListener(this);
    Handler downloadHandler = new RomUpgradeActivity.DownloadHandler(this);
    /**
     * Receives the firmware write results and is also the handler used to post the delayed
     * RomUpgradeShowRunnable.
     */
    FlashCallback flashCallback = new FlashCallback(this);
    private DeviceModel deviceModel;
    /**
     * Set to true right after bindService is called.
     */
    private boolean serviceBound;
    private FirmwareUpgradeConnection serviceConnection;
    private View updateLayout;
    private View downloadLayout;
    private TextView upgradeText;
    private ProgressBar progressBar;
    private TextView progressText;
    View successLayout;
    private View progressLayout;
    private RomUpgradeModel upgradeModel;
    private boolean downloadComplete;
    /**
     * True only after a reported write success, false after any write failure.
     */
    boolean upgradeSuccess;

    @Override
    public void onReady(Bundle savedInstanceState) {
        deviceModel = DeviceManager.getInstance().getDeviceModel();
        // A missing device model is treated like a non-Bluetooth link: a toast is shown and the
        // activity closes.
        if (deviceModel !=null && deviceModel.getLinkMode()== DeviceLinkModeEnum.BLUETOOTH) {
            setContentView(getLayoutRes("sdk_rom_upgrade_dialog"));
            loadUpgradeModel();
            // No model in the intent, or a model that does not ask for an upgrade, closes the
            // activity without a message.
            if (upgradeModel != null && upgradeModel.isUpgrade()) {
                showUpgradeDialog();
            } else {
                finish();
            }
        } else {
            showToast("请使用蓝牙连接设备进行升级");
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // && binds tighter than ||, so only an ACTION_DOWN outside the window is consumed here;
        // every other event goes to the default handling.
        return event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event) || super.onTouchEvent(event);
    }

    /**
     * 判断触摸点是否在窗口外部
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        final View decorView = activity.getWindow().getDecorView();
        // The slop widens the window on every side. For example, with slop 16 and width 600, x =
        // -20 or 620 counts as outside, while x = -10 does not.
        return x < -slop || y < -slop
                || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop);
    }

    /**
     * 解析对象
     */
    private void loadUpgradeModel() {
        // Null when PARAM_MODEL is absent. A value of another type throws ClassCastException.
        this.upgradeModel = (RomUpgradeModel) getIntent().getSerializableExtra("PARAM_MODEL");
    }

    protected void showUpgradeDialog() {
        getWindow().getDecorView().setBackgroundResource(getDrawableRes("sdk_popup_bg"));
        TextView dialogTitle = (TextView) findViewById(getIdRes("sdk_dialog_title"));
        dialogTitle.setText("发现新版机具固件");
        TextView dialogMessage = (TextView) findViewById(getIdRes("sdk_dialog_message"));
        dialogMessage.setText(upgradeModel.romVersionDesc);
        Button right = (Button) findViewById(getIdRes("sdk_right_button"));
        Button left = (Button) findViewById(getIdRes("sdk_left_button"));
        left.setText("以后再说");
        right.setText("立即升级");
        //forceUpgrade是强制升级
        if (upgradeModel.needForceUpgrade()) {
            left.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
        } else if (upgradeModel.needUpGrade()) {
            findViewById(getIdRes("sdk_dialog_split_v")).setVisibility(View.VISIBLE);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
        }
        left.setOnClickListener(this.clickListener);
        right.setOnClickListener(this.clickListener);
        this.updateLayout = findViewById(getIdRes("updateLL"));
        this.downloadLayout = findViewById(getIdRes("downLL"));
        this.upgradeText = (TextView) findViewById(getIdRes("upgradeTxt"));
        this.progressBar = (ProgressBar) findViewById(getIdRes("progress"));
        this.progressText = (TextView) findViewById(getIdRes("progressTxt"));
        this.successLayout = findViewById(getIdRes("successLL"));
        this.progressLayout = findViewById(getIdRes("progressLL"));
        findViewById(getIdRes("successBtn")).setOnClickListener(this.clickListener);
        // The dialog starts on the prompt panel, with the download and result panels hidden.
        this.updateLayout.setVisibility(View.VISIBLE);
        this.downloadLayout.setVisibility(View.GONE);
        this.successLayout.setVisibility(View.GONE);
    }

    private void updateDownloadProgress(int progress, int total) {
        // progress is used directly as a percentage and total is ignored. For example, arg1 = 45
        // shows "45%" and sets the bar to 45.
        this.progressText.setText(progress + "%");
        this.progressBar.setProgress(progress);
    }

    private void onDownloadComplete() {
        this.downloadComplete = true;
        this.upgradeText.setText("固件下载完成,正在传输");
        this.progressText.setText("100%");
        this.progressBar.setProgress(100);
        // The progress panel is hidden once the download completes, while the firmware write
        // begins.
        this.progressLayout.setVisibility(View.GONE);
    }

    private void onDownloadFailed() {
        this.downloadComplete = false;
        this.upgradeText.setText("固件下载失败");
        // The result panel holds successBtn, so the user can close the dialog after a failure.
        this.successLayout.setVisibility(View.VISIBLE);
        this.progressLayout.setVisibility(View.GONE);
    }

    /**
     * Reports a write or file failure. It only updates the view; no broadcast is sent.
     */
    private void onDeviceSetupSuccess(String message) {
        this.upgradeSuccess = false;
        this.upgradeText.setText(message);
        this.successLayout.setVisibility(View.VISIBLE);
        this.progressLayout.setVisibility(View.GONE);
    }

    private void downloadSecretKey(String message) {
        this.upgradeSuccess = true;
        this.upgradeText.setText(message);
        this.progressLayout.setVisibility(View.GONE);
        // Only the success path broadcasts ACTION_ROM_UPGRADE_RESULT, carrying upgradeSuccess as
        // true.
        Intent intent = new Intent("ACTION_ROM_UPGRADE_RESULT");
        intent.putExtra("KEY_S_ROM_UPGRADE_RESULT", this.upgradeSuccess);
        this.sendBroadcast(intent);
        // RomUpgradeShowRunnable runs 10 seconds after success is reported.
        this.flashCallback.postDelayed(new RomUpgradeShowRunnable(this), 10000);
    }

    final void startDownload() {
        RomUpgradeCallback commandTaskListener = new RomUpgradeCallback(this);
        DeviceRomTask deviceRomTask = new DeviceRomTask(this.getApplication(), commandTaskListener);
        deviceRomTask.cancel();
    }

    protected void startDownloading() {
        this.updateLayout.setVisibility(View.GONE);
        this.downloadLayout.setVisibility(View.VISIBLE);
        this.upgradeText.setText("正在下载最新的ROM文件");
        this.bindDownloadService();
    }

    /**
     * 绑定{@link MPosService}下载固件文件
     */
    private void bindDownloadService() {
        String host = AppConfig.getInstance(this).getHostUrl();
        String requestUrl = host + "/command/system/getRomVersionFile";
        // downLoadUrl is appended to the path query as it is, without URL encoding.
        String urlPath = requestUrl + "?path=" + this.upgradeModel.downLoadUrl;
        Intent intent = new Intent(this, MPosService.class);
        this.serviceConnection = new FirmwareProgressCallback(this, urlPath);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        this.bindService(intent, this.serviceConnection, MPosService.BIND_AUTO_CREATE);
        this.serviceBound = true;
    }

    private void startFlash(String path) {
        File file = new File(path);
        // A missing downloaded file is reported as a failure, and the device write is not
        // attempted.
        if (!file.exists()) {
            onDeviceSetupSuccess("更新失败:固件文件未找到");
        } else {
            Bundle params = new Bundle();
            params.putString("upgradeFirmwareUrl", path);
            FirmwareUpdateTask task = new FirmwareUpdateTask(this, params,
                    CommandType.UPGRADE_FIRMWARE, flashCallback);
            task.execute();
        }
    }

    static class FlashCallback extends com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler<RomUpgradeActivity, Object[]> {

        public FlashCallback(RomUpgradeActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(RomUpgradeActivity activity, int commandId, Object[] data) {

            // Progress results (500201) are only logged; the write's end result arrives as the
            // UPGRADE_FIRMWARE command.
            if (500201 == commandId) {
                AppLogger.debugFormatted(TAG, "upgrade progress:{0}/{1}", data[0], data[1]);
            } else if (CommandType.UPGRADE_FIRMWARE.getCode() == commandId) {
                AppLogger.debug(TAG, "upgrade finished");
                // data[0] holds the return code; 0 means the firmware was written.
                int returnCode = (Integer) data[0];
                if (returnCode == 0) {
                    activity.downloadSecretKey("固件写入成功，请待硬件自动重启完成升级");
                } else {
                    activity.onDeviceSetupSuccess("固件写入失败");
                }
            }
        }

        @Override
        public void onFailure(RomUpgradeActivity activity, int commandId, Object[] data) {
            if (CommandType.UPGRADE_FIRMWARE.getCode() == commandId) {
                AppLogger.debug(TAG, "FAILED");
                activity.onDeviceSetupSuccess("固件写入失败");
            }
        }
    }

    /**
     * dispatch receives the activity as its first argument, together with the message.
     */
    private static class DownloadHandler extends WeakHandler<RomUpgradeActivity> {
        public DownloadHandler(RomUpgradeActivity activity) {
            super(activity);
        }

        @Override
        protected void dispatch(RomUpgradeActivity activity, Message msg) {
            if (500101 == msg.what) {
                AppLogger.debugFormatted(TAG, "download progress:{0}/{1}", msg.arg1, msg.arg2);
                activity.updateDownloadProgress(msg.arg1, msg.arg2);
            } else if (500102 == msg.what) {
                // For 500102, arg1 == 0 marks a failed download; any other value means msg.obj
                // carries the file path.
                if (msg.arg1 == 0) {
                    AppLogger.debug(TAG, "download finished, but failed");
                    activity.onDownloadFailed();
                } else {
                    AppLogger.debug(TAG, "download finished");
                    activity.onDownloadComplete();
                    // A null msg.obj becomes the string "null". That file does not exist, so
                    // startFlash reports the file as not found.
                    activity.startFlash(String.valueOf(msg.obj));
                }
            } else {
                AppLogger.debug(TAG, "downloadHandler, unknown message");
            }
        }
    }
}
