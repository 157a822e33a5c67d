/*
 * Switches the configured card reader into passthrough work mode and keeps the screen open while
 * the reader runs. onReady starts a HandlerThread and posts switchRunnable to resultHandler.
 * PassthroughResultHandler reads each SWITCH_WORK_MODE or EXCHANGE_DATA result, clears
 * switchingPos or exchanging, and passes a numeric code to PassthroughUiHandler. That handler
 * updates the status text or the title bar progress, or finishes the screen. The two flags form
 * the busy state that confirmExit checks before it allows leaving.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.landicorp.mpos.reader.zaltedex.ZalteDexPosParam;
import com.landicorp.mpos.reader.zaltedex.sync.ZalteDexPosCallBack;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DateUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.communication.base.model.DeviceNeedParam;
import com.zaltedex.mpos.sdk.core.CoreVersion;
import com.zaltedex.mpos.sdk.core.java.enums.AttachmentKey;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.core.java.posp.packet.ProtocolPrefix;
import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosInitedActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceSettingMainActivity;
import com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.CommandCallBack;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;

import java.lang.ref.WeakReference;

public class PassthroughRunningActivity extends BaseMPosInitedActivity {

    /**
     * Holds the activity through a WeakReference so that queued messages do not keep a destroyed
     * screen in memory. Each message code maps to a status text, a title bar progress change or
     * finishing the screen.
     */
    static class PassthroughUiHandler extends Handler {
        private final WeakReference<PassthroughRunningActivity> activityRef;

        public PassthroughUiHandler(PassthroughRunningActivity activity) {
            this.activityRef = new WeakReference<PassthroughRunningActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PassthroughRunningActivity activity = this.activityRef.get();
            // 页面已被回收时不再处理
            if (activity == null) {
                return;
            }
            // 10201 and 10202 come from PassthroughResultHandler after a switch, and 10390 follows
            // a successful exchange. 10202 finishes the screen in both branches but shows the
            // error toast only while active. A 10201 that arrives after onDestroy has cleared
            // active finishes the screen instead of updating the status.
            switch (msg.what) {
                case 10200: {
                    activity.onDeviceSetupSuccess(activity.getString(activity.getStringRes("passthrough_switch_pos_ing")));
                    break;
                }
                case 10201: {
                    if (activity.active) {
                        activity.onDeviceSetupSuccess(activity.getString(activity.getStringRes("passthrough_switch_pos_ok")));
                    } else {
                        activity.finishActivity();
                    }
                    break;
                }
                case 10202: {
                    if (activity.active) {
                        ToastUtil.showLong(activity, activity.getStringRes("passthrough_switch_pos_err"));
                        activity.finishActivity();
                    } else {
                        activity.finishActivity();
                    }
                    break;
                }
                case 10302: {
                    // 10302 shows the title bar progress; 10303, 10301 and 10390 hide it, and the
                    // first two also log a string resource.
                    activity.titleBar.showProgress();
                    AppLogger.debug("PassthroughRunning", activity.getString(activity.getStringRes("passthrough_exchg_posp_send_ing")));
                    break;
                }
                case 10303: {
                    activity.titleBar.hideProgress();
                    AppLogger.debug("PassthroughRunning", activity.getString(activity.getStringRes("passthrough_exchg_posp_send_err")));
                    break;
                }
                case 10301: {
                    activity.titleBar.hideProgress();
                    AppLogger.debug("PassthroughRunning", activity.getString(activity.getStringRes("passthrough_exchg_recv_err")));
                    break;
                }
                case 10390: {
                    activity.titleBar.hideProgress();
                    break;
                }
            }
        }
    }

    //运行时的Handler
    static class PassthroughResultHandler extends ResultHandler<PassthroughRunningActivity, Object[]> {

        /**
         * The base class keeps the activity, and dispatch receives that activity together with
         * each message, matched on CommandType codes.
         */
        public PassthroughResultHandler(PassthroughRunningActivity activity) {
            super(activity);
        }

        @Override
        public void dispatch(PassthroughRunningActivity activity, Message msg) {
            //-------------------------------------------------------------------
            if (msg.what == CommandType.SWITCH_WORK_MODE.getCode()) {
                //---------------------------------------------------------------
                if (activity.isSwitchSuccess(msg)) {
                    // The result is queued on uiHandler as a code, and its handleMessage turns
                    // 10201 into the success status text.
                    activity.uiHandler.obtainMessage(10201).sendToTarget();
                } else {
                    activity.uiHandler.obtainMessage(10202).sendToTarget();
                }
                // Clearing switchingPos after either outcome is what lets confirmExit offer the
                // exit dialog again. While it stays true, back only shows the disable alert.
                activity.dismissProgress();
                activity.switchingPos = false;
                AppLogger.debug("PassthroughRunning", "SWITCH_WORK_MODE OK");
                //-------------------------------------------------------------------
            } else if (msg.what == CommandType.EXCHANGE_DATA.getCode()) {
                //-----------------------------------------------------------------
                if (activity.isExchangeSuccess(msg)) {
                    // A successful exchange only hides the title bar progress through 10390. A
                    // failed one is logged, and no UI message is sent.
                    activity.uiHandler.obtainMessage(10390).sendToTarget();
                    AppLogger.debug("PassthroughRunning", activity.getString(activity.getStringRes("passthrough_exchg_ok")));
                } else {
                    AppLogger.debug("PassthroughRunning", "EXCHANGE_DATA failed");
                }
                activity.dismissProgress();
                // exchanging is cleared after either outcome, just as switchingPos is above.
                activity.exchanging = false;
                //----------------------------------------------------------------------------
            }
        }
    }


    PassthroughRunningActivity.PassthroughUiHandler uiHandler;

    /**
     * Started in onReady under a fixed name and quit in onDestroy.
     */
    private HandlerThread deviceThread;
    //运行时的result处理
    ResultHandler<PassthroughRunningActivity, Object[]> resultHandler;
    //返回结果
    byte[] responseData;
    //android客户端当前的状态
    boolean active = true;

    /**
     * Refreshed from DeviceManager on every onResume. A null model or a blank device ID sends the
     * user to device settings.
     */
    DeviceModel deviceModel;
    //状态显示
    private TextView statusText;
    //设备的名称
    private TextView deviceText;
    //底部返回按钮
    private Button backButton;

    //是否正在切换POS工作模式
    boolean switchingPos;
    //交易是否正在处理
    boolean exchanging;

    ZalteDexPosCallBack posCallback = new PassthroughPosCallback(this);

    CommandCallBack switchCommand = new PassthroughSwitchCommand(this, "SwitchPOS");

    //切换Runnable
    Runnable switchRunnable = new PassthroughSwitchRunnable(this);
    //执行交互
    Runnable exchangeRunnable = new PassthroughExchangeRunnable(this);

    /**
     * onDestroy removes this runnable from resultHandler, together with the switch and exchange
     * runnables, so none of the three still pending runs after the screen is destroyed.
     */
    Runnable stopRunnable = new PassthroughStopRunnable(this);

    /**
     * Order matters here. The layout comes before initViews so findViewById can find the views.
     * Both handlers must exist before startSwitchPos, which posts only when resultHandler is
     * non-null.
     */
    @Override
    public void onReady(Bundle savedInstanceState) {
        this.setContentView(getLayoutRes("sdk_act_passthrough_running"));
        uiHandler = new PassthroughUiHandler(this);
        deviceThread = new HandlerThread("com.zaltedex.mpos.passthrough.DeviceHandlerThread");
        deviceThread.start();
        resultHandler = new PassthroughResultHandler(this);
        initViews();
        startSwitchPos();
    }

    /**
     * Without a configured device it opens DeviceSettingMainActivity and finishes, yet it still
     * calls refreshDeviceName. That call leaves the label unchanged when the model is null.
     */
    @Override
    public void onResume() {
        deviceModel = DeviceManager.getInstance().getDeviceModel();
        if (deviceModel == null || StringUtils.isBlank(deviceModel.getDeviceID())) {
            //未配置设备，则跳转到设备配置页面
            Intent goSetting = new Intent();
            goSetting.setClass(this, DeviceSettingMainActivity.class);
            startActivity(goSetting);
            finish();
        }
        //onResume中刷新设备的名字
        refreshDeviceName();
        super.onResume();
    }

    /**
     * Quits the device thread and drops the three pending runnables from resultHandler before the
     * fields are nulled. It also resets active, switchingPos and exchanging ahead of
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        //销毁HandlerThread
        if (deviceThread != null) {
            deviceThread.quit();
        }
        if (resultHandler != null) {
            resultHandler.removeCallbacks(switchRunnable);
            resultHandler.removeCallbacks(exchangeRunnable);
            resultHandler.removeCallbacks(stopRunnable);
        }
        //置空
        uiHandler = null;
        deviceThread = null;
        resultHandler = null;
        posCallback = null;
        active = false;
        switchingPos = false;
        exchanging = false;
        super.onDestroy();
    }

    /**
     * 在dispatchKeyEvent中处理返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of back triggers confirmExit, so one press opens one dialog. Back
        // events are consumed here and not passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                confirmExit();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The title bar's left button and the bottom back button each get their own
     * PassthroughLeftBackListener.
     */
    private void initViews() {
        statusText = (TextView) findViewById(getIdRes("txtStatus"));
        deviceText = (TextView) findViewById(getIdRes("txtDevice"));
        titleBar.setLeftBtnClickListener(new PassthroughLeftBackListener(this));
        backButton = (Button) findViewById(getIdRes("btnBottomBack"));
        backButton.setOnClickListener(new PassthroughLeftBackListener(this));
    }

    /**
     * Shows the switching progress text and posts switchRunnable. If resultHandler is null, as
     * after onDestroy, nothing is shown or posted.
     */
    private synchronized void startSwitchPos() {
        if (resultHandler != null) {
            // 切换到透传的模式
            showProgress(getString(getStringRes("passthrough_switch_pos_ing")));
            resultHandler.post(switchRunnable);
        }
    }

    /**
     * While a switch or exchange is in flight, only the disable alert is shown. Otherwise a
     * ConfirmDialog asks first and leaves the outcome to PassthroughExitDialogListener. It is
     * synchronized on the activity, as startSwitchPos is.
     */
    final synchronized void confirmExit() {
        if (this.isBusy()) {
            showAlert(getString(getStringRes("passthrough_switch_pos_disable")));
        } else {
            // 显示退出的确认框
            ConfirmDialog.create(this, getString(getStringRes("passthrough_switch_pos_tip")), new PassthroughExitDialogListener(this)).show();
        }
    }

    /**
     * Fills reader parameters from customModel and the current clock. batchNum uses the yyMMdd
     * pattern and dateTime the yyyyMMddHHmmss pattern. merchantName is set only when
     * storeName4Print is not blank.
     */
    final ZalteDexPosParam buildPosParam() {
        ZalteDexPosParam p = new ZalteDexPosParam();
        p.tpdu = new String(ProtocolPrefix.buildPrefix());
        p.batchNum = DateUtils.formatNow("yyMMdd");
        p.dateTime = DateUtils.formatNow("yyyyMMddHHmmss");
        p.merchantID = customModel.posMerchantID;
        p.merchantPersonalName = customModel.merchantName;
        p.additionalData = "";
        p.sourceID = "02";
        p.terminalID = customModel.terminalNo;
        //---------------------以下为打印选项------------------------
        String p_MerchantName = customModel.storeName4Print;
        if (!StringUtils.isBlank(p_MerchantName)) {
            p.merchantName = p_MerchantName;
        }
        p.printRemark = customModel.printComment;
        p.printMerchantID = customModel.merchantNo;
        return p;
    }

    /**
     * Builds the device-side parameters from the same customModel fields and clock patterns as
     * buildPosParam. It adds mobileInfo, a string of key=value pairs keyed by AttachmentKey
     * constants.
     */
    final DeviceNeedParam buildDeviceParam() {
        DeviceNeedParam dnp = new DeviceNeedParam();
        dnp.tpdu = new String(ProtocolPrefix.buildPrefix());
        dnp.batchNum = DateUtils.formatNow("yyMMdd");
        dnp.dateTime = DateUtils.formatNow("yyyyMMddHHmmss");
        dnp.merchantNo = customModel.merchantNo;
        dnp.merchantName = customModel.merchantName;
        dnp.posMerchantNo = customModel.posMerchantID;
        dnp.additionalData = "";
        // 移动设备类型
        dnp.mobileType = "02";
        // 移动设备信息
        StringBuilder mobileBuilder = new StringBuilder();
        // Only the pairs after the first get a leading "|", so the string has no separator at its
        // start or end.
        mobileBuilder.append(AttachmentKey.OSN).append("=").append("Android");
        mobileBuilder.append("|").append(AttachmentKey.OSV).append("=").append(android.os.Build.VERSION.RELEASE);
        mobileBuilder.append("|").append(AttachmentKey.BRD).append("=").
                append(android.os.Build.BRAND);
        mobileBuilder.append("|").append(AttachmentKey.MDL).append("=").
                append(android.os.Build.MODEL);
        mobileBuilder.append("|").append(AttachmentKey.MPV).append("=").
                append(CoreVersion.version);
        // The value is the first character of the constant name POS, that is "P".
        mobileBuilder.append("|").append(AttachmentKey.MTM).append("=").
                append(DevicePatternEnum.POS.name().substring(0, 1));
        dnp.mobileInfo = mobileBuilder.toString();
        // 终端号
        dnp.terminalNo = customModel.terminalNo;
        // 门店名称
        String p_StoreName = customModel.storeName4Print;
        if (!StringUtils.isBlank(p_StoreName)) {
            dnp.storeName = p_StoreName;
        }
        // 备注信息
        dnp.remark = customModel.printComment;

        dnp.merchantNo = customModel.merchantNo;
        return dnp;
    }

    private void finishActivity() {
        //结束
        finish();
    }

    /**
     * Success needs msg.arg1 == 0 and an errno of 0. errno is the first element of a non-empty
     * Object[] obj, parsed as an integer, and defaults to 0 when obj is null, not an Object[] or
     * empty. So arg1 0 with a null obj counts as success, and a null message counts as failure.
     */
    private boolean isSwitchSuccess(Message msg) {
        boolean isOk = false;
        if (msg != null) {
            int errno = 0;
            if (msg.obj != null && (msg.obj instanceof Object[])) {
                Object[] arr = (Object[]) msg.obj;
                if (arr.length > 0) {
                    errno = Integer.valueOf(arr[0].toString());
                }
            }
            isOk = (msg.arg1 == 0 && errno == 0);
        }
        return isOk;

    }

    /**
     * Uses the same rule as isSwitchSuccess: arg1 0 with obj {"0"} succeeds, and arg1 0 with obj
     * {"3"} fails.
     */
    private boolean isExchangeSuccess(Message msg) {
        boolean isOk = false;
        if (msg != null) {
            int errno = 0;
            if (msg.obj != null && (msg.obj instanceof Object[])) {
                Object[] arr = (Object[]) msg.obj;
                if (arr.length > 0) {
                    errno = Integer.valueOf(arr[0].toString());
                }
            }
            isOk = (msg.arg1 == 0 && errno == 0);
        }
        return isOk;
    }

    /**
     * True while either command is in flight. Within this class only confirmExit reads it.
     */
    private boolean isBusy() {
        //获取状态
        return switchingPos || exchanging;
    }

    private void onDeviceSetupSuccess(final String des) {
        this.statusText.setText(des);
    }

    /**
     * Formats the passthrough_switch_pos_name string with the current device ID, and does nothing
     * when no device model is set.
     */
    private void refreshDeviceName() {
        DeviceModel p_DeviceModel = DeviceManager.getInstance().getDeviceModel();
        if (p_DeviceModel != null) {
            this.deviceText.setText(String.format(getString(getStringRes("passthrough_switch_pos_name")), p_DeviceModel.getDeviceID()));
        }
    }
}
