/*
 * Checks whether the external device needs new firmware. validateDevice matches the device against
 * the logged-in account, a device command reads its version and id, and the server is asked
 * whether a newer firmware exists. The outcome goes out as broadcasts and listener calls, and can
 * open RomUpgradeActivity. State moves from idle to checking when the device command is sent, and
 * to upgrading when the listener declines the server check; reset returns it to idle. The cancel
 * and save flags reuse the device read but stop before the server call.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.SdCardUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.common.network.volley.VolleyRequester;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.constants.SdkConstants;
import com.zaltedex.mpos.sdk.shengshua.activity.RomUpgradeActivity;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.CustomModel;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.model.RomUpgradeModel;
import com.zaltedex.mpos.sdk.shengshua.storage.AppConfig;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.sdk.shengshua.widget.LoadingDialog;

import java.util.HashMap;

/**
 * 远程升级任务
 *
 */
public class DeviceRomTask {

    private final String TAG = "DeviceRomTask";

    /**
     * Static, so one setting covers every instance. When false, check() from idle reports
     * onNoUpgrade("") without reading the device, and handleResume just resets.
     */
    public static boolean romCheckEnabled = true;

    Context context;

    private LoadingDialog loadingDialog;

    /**
     * STATE_CHECKING is set once the device read is sent. STATE_UPGRADING marks a server check the
     * listener declined in confirmCheck, which handleResume sends later.
     */
    private final byte STATE_IDLE = 0;
    private final byte STATE_CHECKING = 1;
    private final byte STATE_UPGRADING = 2;

    /**
     * prepareCheck acts only while this is STATE_IDLE, so a second check() during a running one
     * does nothing.
     */
    private byte state = STATE_IDLE;

    private boolean needDialog;  //判断是否需要对话框

    /**
     * RomUpgradeHandler uses the no-argument Handler constructor. This task must therefore be
     * built on a thread with a Looper, and server results are handled on that thread.
     */
    Handler handler = new RomUpgradeHandler(this);

    /**
     * 数据
     */
    private String deviceId;
    /**
     * Together with deviceId, these are the last values read from the device. handleResume reuses
     * them to send the server check after a declined confirmCheck.
     */
    private String romVersion;


    /**
     * 标签：仅保存设备版本信息
     */
    private boolean savingVersion;

    /**
     * 取消
     */
    private boolean cancelled;


    /**
     * 远程升级监听
     */
    RomUpgradeListener listener;


    /**
     * 构造器
     */
    public DeviceRomTask(Context context, RomUpgradeListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * 外部设置是否启用远程升级检查
     */
    public static void setRomCheckEnabled(boolean enabled) {
        romCheckEnabled = enabled;
    }

    /**
     * 检查外接设备与账户是否一致
     */
    public void check() {
        prepareCheck(false);
    }

    /**
     * 只读取设备版本并广播，不检查升级
     */
    public void cancel() {
        // Bypasses the idle guard, device validation and the SD card check. The flag makes
        // handleCommandResult broadcast the version and reset instead of querying the server.
        cancelled = true;

        requestUpgradeCheck();
    }

    /**
     * 远程升级校验
     */
    private void prepareCheck(boolean needDialog) {
        if (isIdle()) {
            state = STATE_IDLE;

            // Every false return has already notified the listener when one is set, so only local
            // state needs resetting here.
            if (!validateDevice(needDialog)) {
                reset();
            } else {
                if (this.needDialog) {
                    showDialog();
                }

                requestUpgradeCheck();
            }
        }
    }

    public void reset() {
        state = STATE_IDLE;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    /**
     * 返回true，可以终止
     */
    public boolean handleResume() {
        // True means nothing is pending: either checking is disabled and the task is reset, or the
        // state is idle. False means a check is still running and its dialog is shown again.
        boolean reset = true;

        if (!romCheckEnabled) {
            reset();
        } else {
            if (state == STATE_CHECKING || state == STATE_UPGRADING) {
                showDialog();

                if (state == STATE_UPGRADING) {
                    // The listener declined confirmCheck earlier, so the server check is sent now
                    // with the version and id that handleCommandResult stored. The state stays
                    // STATE_UPGRADING until the reply resets it.
                    requestCheckRom(romVersion, deviceId);
                }
                reset = false;
            }
        }

        return reset;
    }

    /**
     * 远程升级校验
     */
    synchronized private boolean validateDevice(boolean needDialog) {
        boolean goOn = false;

        // With checking disabled, only a caller asking for the dialog goes on. check() callers get
        // listener.onNoUpgrade("") directly, without the no-upgrade broadcast that onNoUpgrade
        // sends.
        if (!romCheckEnabled && !needDialog) {
            if (listener != null) {
                listener.onNoUpgrade("");
            }
        } else {
            DeviceModel device = DeviceManager.getInstance().getDeviceModel();
            if (device == null || device.getDeviceType() == DeviceTypeEnum.UNKNOWN) {
                onNoDevice();
            } else {
                CustomModel account = MPosSdk.getInstance().getCustomModel();
                if (account == null) {
                    if (listener != null) {
                        listener.onError("请登录");
                    }
                } else if (!account.isBindDevice()){
                    if (listener != null) {
                        listener.onError("账户未绑定任何设备");
                    }
                } else if (account.deviceType.equals(device.getDeviceType().getCode() + "") &&
                        device.getDeviceID().equals(account.deviceId)) {
                    // Reached only when the account's device type equals the device's type code as
                    // text (a code of 3 must match "3") and the device ids are equal. A type
                    // without upgrade support ends through onNoUpgrade, which also broadcasts.
                    if (!device.getDeviceType().supportRoomUpgrade()) {
                        onNoUpgrade("");
                    } else {
                        goOn = true;
                    }
                } else {
                    if (listener != null) {
                        listener.onError("外接设备与账户不匹配");
                    }
                }
            }
        }

        return goOn;
    }


    /***********************************************************************************************
     *************************************** 与硬件交互 ********************************************
     ***********************************************************************************************/
    private void requestUpgradeCheck() {
        // Without an SD card, only the version-only reads (cancelled or savingVersion) continue; a
        // normal check shows a toast and resets.
        if (SdCardUtils.isAvailable() || cancelled || savingVersion) {
            state = STATE_CHECKING;

            new DeviceCommandTask(null, CommandType.CHECK_ROOM_UPGRADE
                    , new CheckRomCommandCallback(this)).execute();
        } else {
            AppLogger.debug(TAG, "SD卡不可用");

            ToastUtil.show(context, "SD卡不可用，请检查SD卡后重试！");
            reset();
        }
    }


    /***********************************************************************************************
     *********************************** CheckRomCommandCallback ***********************************
     ***********************************************************************************************/
    static class CheckRomCommandCallback extends ResultHandler<DeviceRomTask, Object[]> {

        public CheckRomCommandCallback(DeviceRomTask outerInstance) {
            super(outerInstance);
        }

        /**
         * @param outerInstance
         * @param code command code
         * @param result result data
         */
        @Override
        public void onSuccess(DeviceRomTask outerInstance, int code, Object[] result) {
            onCheckResult(outerInstance, code, result);
        }

        @Override
        public void onFailure(DeviceRomTask outerInstance, int code, Object[] result) {
            onCheckError(outerInstance, code, result);
        }

        /**
         * 校验结果
         */
        public void onCheckResult(DeviceRomTask outerInstance, int code, Object[] result) {
            if (code == CommandType.CHECK_ROOM_UPGRADE.getCode()) {
                // result[0] is read as the version and result[1] as the device id. A null becomes
                // an empty string, which handleCommandResult treats as a failed read unless a save
                // or cancel is pending.
                String version = result[0] == null ? null : String.valueOf(result[0]);
                if (version == null) {
                    version = "";
                } else {
                    version = version.trim();
                }
                String deviceId = result[1] == null ? "" : String.valueOf(result[1]);

                outerInstance.handleCommandResult(version, deviceId);
            }
        }

        /**
         * 命令处理失败
         */
        public void onCheckError(DeviceRomTask outerInstance, int code, Object[] result) {
            if (code == CommandType.CHECK_ROOM_UPGRADE.getCode()) {
                outerInstance.onNoDevice();
            }
        }
    }

    /**
     * Sends the device id, its firmware version and SdkConstants.deviceAccount as posCategory.
     * Volley's DefaultRetryPolicy here allows one retry with a 30-second first timeout, which the
     * 1.0 multiplier grows to 60 seconds. The reply is parsed as RomUpgradeModel and relayed to
     * the handler by RomCheckResultCallback.
     */
    public void requestCheckRom(final String version, final String deviceId) {
        AppConfig config = AppConfig.getInstance(context);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("machineID", deviceId);
        map.put("romVersionInDevice", version);
        map.put("posCategory", SdkConstants.deviceAccount);

        String url = config.getHostUrl() + "/command/system/checkRomVersion";

        VolleyRequester.getInstance().request("checkRom"
                , url
                , map
                , new RomModelTypeToken(this).getType()
                , new RomCheckResultCallback(this, version, deviceId)
                , Request.Priority.IMMEDIATE
                , new DefaultRetryPolicy(30000, 1, 1.0f)
        , false);
    }


    /**
     * 保存固件版本
     */
    private void saveRomVersion(final String deviceId, final String version) {
        // Nothing is sent unless both values are present. SaveVersionCallback ignores the reply,
        // so a failed save is silent.
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(version)) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("machineID", deviceId);
        map.put("romVersionInDevice", version);

        AppConfig config = AppConfig.getInstance(context);

        String url = config.getHostUrl() + "/command/system/saveRomVersion";

        AppLogger.debugFormatted(TAG, "rom version save, url={}", url);

        VolleyRequester
                .getInstance()
                .request("saveVersion"
                                , url
                                , map
                                , new ObjectTypeToken(this).getType()
                                , new SaveVersionCallback(this)
                                , Request.Priority.IMMEDIATE
                                , new DefaultRetryPolicy(30000, 1, 1.0f)
                        , false);
    }

    /**
     * 没有找到设备
     */
    private void onNoDevice() {
        if (listener != null) {
            listener.onNoDevice();
        }

        // A failed read also ends a pending save or cancel, so every path returns to idle.
        savingVersion = false;
        cancelled = false;
        reset();
    }

    /**
     * 广播设备ROM版本
     */
    private void sendVersionBroadcast(String version) {
        if (!StringUtils.isEmpty(version)) {
            version = extractVersion(version);

            Intent intent = new Intent("ACTION_ROM_VERSION");
            intent.putExtra("KEY_S_ROM_VERSION", version);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 命令处理结果
     */
    private void handleCommandResult(String version, String deviceId) {
        this.romVersion = version;
        this.deviceId = deviceId;

        // Save is checked before cancel. Either path clears its flag and resets without calling
        // checkRomVersion.
        if (savingVersion) {
            savingVersion = false;
            saveRomVersion(deviceId, version);
            reset();
        } else if (cancelled) {
            cancelled = false;
            sendVersionBroadcast(version);
            reset();
        } else if (!StringUtils.isEmpty(version) && !StringUtils.isEmpty(deviceId)) {
            // With no listener the server check starts at once; while it runs, the state stays
            // STATE_CHECKING.
            boolean confirm = false;
            if (listener == null) {
                confirm = true;
            } else {
                confirm = listener.confirmCheck(version, deviceId);
            }

            if (confirm) {
                requestCheckRom(version, deviceId);
            } else {
                state = STATE_UPGRADING;
            }
        } else {    // 未读到设备版本
            onNoDevice();
        }
    }

    void onCheckSuccess(String version, String deviceId, RomUpgradeModel model) {
        // Runs on the handler's thread. Whenever the device version differs from the server's
        // latestRomVersion, the device version is reported back through saveRomVersion.
        if (!version.equals(model.latestRomVersion)) {
            saveRomVersion(deviceId, version);
        }

        if (model.isUpgrade()) {
            onUpgradeAvailable(version, deviceId, model);
        } else {
            onNoUpgrade(version);
        }
    }

    /**
     * 没有升级
     */
    private void onNoUpgrade(String version) {
        // Resets before notifying, so a listener can start a new check from idle inside
        // onNoUpgrade.
        reset();

        Intent intent = new Intent("ACTION_ROM_VERSION_NOUPGRADE");
        context.sendBroadcast(intent);

        if (listener != null) {
            listener.onNoUpgrade(version);
        }
    }

    /**
     * 检测升级，可以升级
     */
    private void onUpgradeAvailable(String version, String deviceId, RomUpgradeModel model) {
        // Resets first, so the dialog is gone and the task is idle before the broadcast and
        // confirmUpgrade.
        reset();

        //只提醒升级
        Intent intent = new Intent("ACTION_ROM_VERSION_UPGRADE");
        // The broadcast carries the extracted version, while the listener receives the raw one.
        // The broadcast goes out whatever the listener decides, and without a listener the upgrade
        // screen never opens.
        intent.putExtra("KEY_S_ROM_VERSION", extractVersion(version));
        context.sendBroadcast(intent);

        boolean confirm = false;
        if (listener != null) {
            confirm = listener.confirmUpgrade(version, deviceId, model);
        }

        if (confirm) {
            startUpgradeActivity(model);
        }
    }

    public void startUpgradeActivity(RomUpgradeModel model) {
        // Also callable directly with a model passed to confirmUpgrade; the model travels as the
        // PARAM_MODEL extra.
        state = STATE_IDLE;

        Intent intent = new Intent(context, RomUpgradeActivity.class);
        intent.putExtra("PARAM_MODEL", model);
        context.startActivity(intent);
    }

    /**
     * 远程升级监听回调
     */
    public interface RomUpgradeListener {
        /**
         * Called for a missing or unknown device, and for a failed or empty device read.
         */
        void onNoDevice();

        /**
         * 不升级
         */
        void onNoUpgrade(String version);

        /**
         * Returning true sends the server check now; false parks the task in STATE_UPGRADING for
         * handleResume.
         */
        boolean confirmCheck(String version, String deviceId);

        /**
         * Returning true opens RomUpgradeActivity with the model; the upgrade broadcast has
         * already been sent.
         */
        boolean confirmUpgrade(String version, String deviceId, RomUpgradeModel model);

        /**
         * 错误回调
         */
        void onError(String message);
    }

    public void showDialog() {
        // Built lazily and shown only when hidden, so repeated calls, such as from handleResume,
        // reuse one dialog. The message is set on every call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, false);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        loadingDialog.setMessage("检查升级中...");
    }

    private String extractVersion(String version) {
        if (StringUtils.isEmpty(version)) {
            return "";
        }

        // getBytes uses the platform default charset. Above 16 bytes, the first 16 are dropped
        // unless the rest is blank, so a 20-byte value keeps its last 4 bytes, trimmed. Values of
        // 16 bytes or fewer are only trimmed.
        byte[] buf = version.getBytes();
        if (buf.length > 16) {
            byte[] v = new byte[buf.length - 16];
            System.arraycopy(buf, 16, v, 0, v.length);
            String str = new String(v);
            if (!"".equals(str.trim())) {
                version = str;
            }
        }

        return version.trim();
    }
}
