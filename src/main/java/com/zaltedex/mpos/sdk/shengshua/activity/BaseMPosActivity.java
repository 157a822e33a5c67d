/*
 * Adds card-reader handling to BaseActivity. queryDeviceInfo shows progress and runs a
 * QUERY_DEVICE_INFO command task; QueryDeviceCallback checks the returned status array against
 * DeviceManager's device model and then reports the device missing, downloads keys, clears keys,
 * or records the device as ready. Those outcomes go to connectCallback when connectDevice has set
 * one; otherwise the activity shows a toast or opens a success screen and finishes. Also sends
 * text to the device display, tracks headset plug broadcasts for audio-linked readers, and opens
 * the device-setting screen when no usable device is set.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceSettingMainActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceSettingSuccessActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceSettingSuccessBySignActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.task.ClearKeysTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.DeviceCommandTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler;
import com.zaltedex.mpos.sdk.shengshua.constants.SdkConstants;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceOutputAlign;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.model.display.SingleLine;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;

public class BaseMPosActivity extends BaseActivity {

    private DeviceManager deviceManager;

    /**
     * Registered by registerHeadsetReceiver and unregistered in onDestroy.
     */
    protected BaseMPosActivity.HeadsetConnectionReceiver headsetReceiver;
    /**
     * True only when the last headset broadcast carried state 1; false until a broadcast arrives.
     * ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current state at
     * once.
     */
    protected boolean headsetPlugged;

    /**
     * Set by connectDevice; while non-null, onDeviceNotFound and onSecretKeyDownloaded report to
     * it instead of showing their default UI. Nothing here clears it, so later queries on this
     * activity report to it as well.
     */
    DeviceCallback connectCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceManager = DeviceManager.getInstance();
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the null check.
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            AppLogger.debug(tag, "Headset unregister");
        }

        super.onDestroy();
    }


    /**
     * 注册监听耳机插入的广播接收器
     */
    public void registerHeadsetReceiver() {
        // A previous receiver is unregistered first, so repeated calls, such as each
        // checkDeviceReady on an audio-linked device, never leave two registered.
        if (this.headsetReceiver != null) {
            unregisterReceiver(this.headsetReceiver);
        }
        this.headsetReceiver = new BaseMPosActivity.HeadsetConnectionReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
        AppLogger.debug(tag, "Headset register");
    }

    public class HeadsetConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra defaults to 1 and therefore counts as plugged.
            int state = intent.getIntExtra("state", 1);
            AppLogger.debugFormatted(tag, "Headset onReceive: {}", state);
            setHeadsetState(state);
        }
    }

    /**
     * 设置耳机插入状态
     *
     * @param state 0：未插入；1：已插入
     */
    protected void setHeadsetState(int state) {
        // Any value other than 1 counts as not plugged.
        this.headsetPlugged = (state == 1);
    }

    /**
     * 显示到设备
     *
     * @param strDisplay      要显示的内容
     * @param iDisplayTime    显示时间
     * @param displayListener 显示完成后的回调
     */
    public void displayOnDevice(String strDisplay, final int iDisplayTime, final com.zaltedex.mpos.sdk.shengshua.device.DeviceCallback displayListener) {
        // Blank text does nothing: no progress is shown and displayListener is never called.
        if (!StringUtils.isBlank(strDisplay)) {
            showProgress();
            Bundle paras = new Bundle();
            paras.putString("contentToDisplay", strDisplay);
            paras.putInt("displayTime", iDisplayTime);

            DeviceModel thisDeviceModel = DeviceManager.getInstance().getDeviceModel();
            // Only device types whose code is at least that of IV, and that have attributes, get a
            // formatted SingleLine; the rest receive only the raw text and display time.
            if (thisDeviceModel != null && thisDeviceModel.getDeviceType().getCode() >= DeviceTypeEnum.IV.getCode()) {
                // 初始化单行格式
                if (thisDeviceModel.deviceAttributes != null) {
                    SingleLine writeLine = new SingleLine(thisDeviceModel.deviceAttributes.screenLineMax,
                            thisDeviceModel.deviceAttributes.screenColumnMax);
                    // The division is on ints and truncates before Math.ceil sees it, so 4 or 5
                    // screen lines both give row 2.
                    writeLine.init(strDisplay, DeviceOutputAlign.CENTER,
                            (int) Math.ceil(thisDeviceModel.deviceAttributes.screenLineMax / 2));
                    paras.putSerializable("contentToDisplayFormat", writeLine);
                }

            }
            // DisplayCallback calls the listener and then dismisses the progress shown above.
            new DeviceCommandTask(paras, CommandType.DISPLAY, new DisplayCallback(BaseMPosActivity.this, displayListener)).execute();
        }
    }

    /**
     * Being static, it keeps no implicit reference to the outer activity; the activity arrives as
     * a dispatch argument.
     */
    static class DisplayCallback extends ResultHandler<BaseMPosActivity, Object[]> {
        com.zaltedex.mpos.sdk.shengshua.device.DeviceCallback callback;

        public DisplayCallback(BaseMPosActivity activity, com.zaltedex.mpos.sdk.shengshua.device.DeviceCallback callback) {
            super(activity);
            this.callback = callback;
        }

        @Override
        protected void dispatch(BaseMPosActivity activity, Message msg) {
            if (callback != null) {
                callback.onDeviceEvent();
            }
            activity.dismissProgress();

        }
    }


    /**
     * 查询设备信息
     *
     * @param deviceLinkMode 设备连接类型
     * @param clearKeyFirst  已下载密钥时是否先清除密钥
     */
    public void queryDeviceInfo(DeviceLinkModeEnum deviceLinkMode, boolean clearKeyFirst) {
        showProgress(this.getString(this.getStringRes("device_detect_ing")));

        Bundle paras = new Bundle();
        // With a null link mode the key is left out of the bundle entirely.
        if (deviceLinkMode != null)
            // 设备连接类型
            paras.putInt("device_link_mode_code", deviceLinkMode.getCode());

        // QueryDeviceCallback is an inner class, so besides the activity argument it holds the
        // outer activity, which the key-clear branch uses directly.
        QueryDeviceCallback queryDeviceCallback = new QueryDeviceCallback(this, clearKeyFirst);
        new DeviceCommandTask(paras, CommandType.QUERY_DEVICE_INFO, queryDeviceCallback).execute();
    }

    /**
     * Extends the raw ResultHandler type, so onSuccess and onFailure cast their untyped arguments
     * to the activity and to Object[].
     */
    class QueryDeviceCallback extends ResultHandler {

        private boolean clearKeyFirst;

        @Override
        public void onFailure(Object activity, int code, Object result) {
            onQueryFailure((BaseMPosActivity) activity, code, (Object[]) result);
        }

        @Override
        public void onSuccess(Object activity, int code, Object result) {
            onQueryResult((BaseMPosActivity) activity, code, (Object[]) result);
        }

        public QueryDeviceCallback(BaseMPosActivity activity, boolean clearKeyFirst) {
            super(activity);
            this.clearKeyFirst = clearKeyFirst;
        }

        public void onQueryResult(BaseMPosActivity context, int code, Object[] posLatestStatus) {
            AppLogger.debug("sdkdev", "approveDeviceInfo  设备检测成功..");
            // Results for other command codes are ignored and leave the progress dialog showing.
            if (CommandType.QUERY_DEVICE_INFO.getCode() == code) {
                DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();

                // A missing device model or a null status array counts as no device found.
                if (deviceModel == null || posLatestStatus == null) {
                    context.onDeviceNotFound();
                    return;
                }

                // 需要密钥下载
                if (deviceModel.getDeviceType().needKeyDownload()) {
                    // Key-download types need at least four entries: index 0 is used as the device
                    // id and index 3 is unboxed as the key-downloaded flag, so a null there
                    // throws. Example: {id, x, y, true} with clearKeyFirst false calls
                    // onSecretKeyDownloaded(id); a three-entry array reports not found.
                    if (posLatestStatus.length > 3 && posLatestStatus[0] != null && posLatestStatus[1] != null) {

                        // 将密钥下载状态转化
                        boolean isKeyDownload = ((Boolean) posLatestStatus[3]);
                        AppLogger.debug("sdkdev", "approveDeviceInfo isKeyDownload  .." + isKeyDownload);
                        if (!isKeyDownload) {
                            // 密钥下载
                            context.downloadSecretKey(posLatestStatus[0].toString());
                        } else {
                            // Clearing replaces the success path: after the clear task only a
                            // toast follows, and onSecretKeyDownloaded is not called.
                            if (clearKeyFirst) {
                                BaseMPosActivity.this.showProgress("密钥清除中");
                                new ClearKeysTask(null, new KeyClearCallback(BaseMPosActivity.this)).execute();
                            } else {
                                // 设备设置成功
                                context.onSecretKeyDownloaded(posLatestStatus[0].toString());
                            }
                        }

                    } else {
                        context.onDeviceNotFound();
                    }
                } else {
                    // Other types need at least two entries with index 0 and 1 non-null, and no
                    // key check is made; index 0 becomes the device id.
                    if (posLatestStatus.length > 1 && posLatestStatus[0] != null && posLatestStatus[1] != null) {
                        //设备设置成功
                        context.onSecretKeyDownloaded(posLatestStatus[0].toString());
                    } else {
                        context.onDeviceNotFound();
                    }

                }
            }
        }

        public void onQueryFailure(BaseMPosActivity context, int code, Object[] posLatestStatus) {
            AppLogger.debug("sdkdev", "approveDeviceInfo  设备检测失败..");
            // Failures for other command codes are ignored.
            if (CommandType.QUERY_DEVICE_INFO.getCode() == code) {
                context.onDeviceNotFound();
            }
        }

    }

    /**
     * Both outcomes dismiss progress and show a toast only; the device stays set and
     * connectCallback is not told.
     */
    class KeyClearCallback extends ResultHandler {

        @Override
        public void onFailure(Object activity, int code, Object result) {
            onKeyClearFailure((BaseMPosActivity) activity, code, (Object[]) result);
        }

        @Override
        public void onSuccess(Object activity, int code, Object result) {
            onKeyClearSuccess((BaseMPosActivity) activity, code, (Object[]) result);
        }

        public KeyClearCallback(BaseMPosActivity activity) {
            super(activity);
        }

        public void onKeyClearSuccess(BaseMPosActivity activity, int code, Object[] obj) {
            BaseMPosActivity.this.dismissProgress();
            BaseMPosActivity.this.showToast("密钥清除成功");
            AppLogger.debug("sdkdev", " 清除密钥 成功");
        }

        public void onKeyClearFailure(BaseMPosActivity activity, int code, Object[] obj) {
            BaseMPosActivity.this.dismissProgress();
            AppLogger.debug("sdkdev", " 清除密钥 失败");
            BaseMPosActivity.this.showToast("密钥清除失败");
        }

    }

    /**
     * Queries without clearing keys first.
     */
    public void queryDeviceInfo(DeviceLinkModeEnum deviceLinkMode) {
        queryDeviceInfo(deviceLinkMode, false);
    }

    public void connectDevice(DeviceLinkModeEnum deviceLink, DeviceCallback deviceCallback) {
        // The callback is assigned after the query has been started.
        queryDeviceInfo(deviceLink, false);
        this.connectCallback = deviceCallback;
    }


    /**
     * Progress is dismissed in both branches. With a callback only the message is passed on;
     * without one the link is closed, the device cleared and a toast shown.
     */
    private void onDeviceNotFound() {
        this.dismissProgress();
        if (this.connectCallback != null) {
            this.connectCallback.onFailure(this.getString(this.getStringRes("device_not_detected")));
        } else {
            closeDeviceLink();
            DeviceManager.getInstance().clearDevice();
            this.showToast(this.getString(this.getStringRes("device_not_detected")));
        }
    }

    /**
     * The device id is stored in DeviceManager before either branch runs.
     */
    void onSecretKeyDownloaded(String deviceId) {
        this.dismissProgress();
        // 显示成功跳转界面
        AppLogger.debug("sdkdev", "机具设置成功:deviceId:" + deviceId);
        AppLogger.debug("sdkdev", "机具设置成功:SdkConstants.LOGIN_NAME:" + SdkConstants.loginName);
        AppLogger.debug("sdkdev", "机具设置成功:SdkConstants.ADMIN_NAME:" + SdkConstants.adminName);

        DeviceManager.getInstance().setDeviceId(deviceId);
        if (this.connectCallback != null) {
            this.connectCallback.onSuccess();
        } else {
            Intent intent = new Intent();
            intent.putExtra("device_id", deviceId);
            // In sign mode the success screen is started with request code 60001, and this
            // activity finishes only when onActivityResult later receives result 60002; otherwise
            // it finishes at once with RESULT_OK.
            if (SdkConstants.signMode) {
                intent.setClass(this, DeviceSettingSuccessBySignActivity.class);
                startActivityForResult(intent, 60001);
            } else {
                intent.setClass(this, DeviceSettingSuccessActivity.class);
                startActivity(intent);
                this.setResult(RESULT_OK);
                this.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("sdkdev", "RequestCode:" + requestCode + ", ResultCode:" + resultCode);
        // Only the 60001/60002 pair is acted on; any other pair, including request code 40001 from
        // checkDeviceReady, does nothing here.
        if (requestCode == 60001 && resultCode == 60002) {
            setResult(RESULT_OK);
            this.finish();
        }
    }


    /**
     * A different type from the device package's DeviceCallback that displayOnDevice takes; this
     * one carries the outcome of connectDevice.
     */
    public interface DeviceCallback {
        public void onSuccess();

        public void onFailure(String message);
    }


    /**
     * 密钥下载
     *
     * @param posId 设备编号
     */
    private void downloadSecretKey(String posId) {
        // 开始下载密钥
        AppLogger.debug("sdkdev", "approveDeviceInfo downloadSecretKey  ..开始下载终端密钥");
        // posId is the string form of status entry 0 from the device query.
        SecretKeyDownloadCallback callback = new SecretKeyDownloadCallback(this, this, posId);
        callback.start();
    }


    public void closeDeviceLink() {
        DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
        // Without a device model no close command is sent; the task is given no callback, so its
        // result is not observed.
        if (deviceModel != null) {
            new DeviceCommandTask(null, CommandType.CLOSE_LINK, null).execute();
        }
    }



    /**
     * 检测耳机是否插入
     *
     * @return true:耳机已插入;false:耳机未插入
     */
    protected boolean isWiredHeadsetOn() {
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Reads the current state directly from AudioManager rather than from headsetPlugged.
        return manager.isWiredHeadsetOn();
    }

    /**
     * 检测当前设备是否就绪，如果未设备设置，会自动跳转到设备设置界面
     *
     * @return true:已就绪;false:未就绪
     */
    public boolean checkDeviceReady() {
        // A missing model or an UNKNOWN device type counts as not set: the setting screen opens
        // with request code 40001 and false is returned, so the caller should stop. For an audio
        // link the headset receiver is registered again on every call.
        DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();

        //如果未设置设备跳转到设备的配置界面
        if (deviceModel == null || DeviceTypeEnum.UNKNOWN.equals(deviceModel.getDeviceType())) {

            Intent intent = new Intent();
            intent.setClass(this, DeviceSettingMainActivity.class);
            this.startActivityForResult(intent, 40001);
            return false;

        } else {
            //如果是音频直连加载验证耳机的广播
            if (DeviceLinkModeEnum.AUDIO.equals(deviceModel.getLinkMode())) {
                this.registerHeadsetReceiver();
            }
            return true;
        }

    }


}
