/*
 * Base for device commands: it holds the communicator, context and device model that init sets,
 * and the caller's Callback that setCallback sets. Subclasses open a link with autoLink,
 * autoLinkByMode or openChannel, then send encoded requests through exchangeData, which runs every
 * exchange from any command instance under one static lock. showDeviceTips builds text from the
 * stored device's link mode and the SDK login account and sends it as the reader's idle screen
 * data. init must run before exchangeData or openChannel, because both use the communicator and
 * exchangeData also reads deviceModel.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.content.Context;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.communication.base.DeviceCommunicator;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.communication.base.enums.DeviceCommunicationChannel;
import com.zaltedex.mpos.communication.base.enums.DeviceCommunicationMode;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.core.java.command.Command;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;

import java.lang.ref.WeakReference;

public abstract class DeviceCommand implements Command {

    /**
     * Tag for every log line, built from the runtime subclass name, e.g. "CMD-QueryDeviceCommand".
     */
    protected String logTag = "CMD-" + getClass().getSimpleName();

    protected DeviceModel deviceModel;

    protected Callback callback;

    /**
     * Held weakly so that a command does not keep an Android Context alive.
     */
    protected WeakReference<Context> contextRef;

    protected DeviceCommunicator communicator;

    /**
     * Default exchange timeout of 60,000 ms (1000 * 60), returned by getTimeoutMillis; nothing
     * here changes it.
     */
    private long timeoutMillis = 1000 * 60;

    /**
     * Static, so exchanges from different command objects never overlap on the communicator.
     */
    private static final Object lock = new Object();

    protected void showDeviceTips() {
        AppLogger.debug(logTag, "showDeviceTips start");
        // Starts empty, so only the account part is sent when no device model is stored.
        String deviceTips = "";
        DeviceModel myDevice = DeviceManager.getInstance().getDeviceModel();
        if(myDevice!=null) {
            String linkModeName = myDevice.getLinkMode().getDesc();
            deviceTips = "连接方式: " + linkModeName;
        }
        // The account is appended only when the SDK instance, its custom model and a non-blank
        // login account all exist.
        if(MPosSdk.getInstance()!=null && MPosSdk.getInstance().getCustomModel()!=null &&
                StringUtils.isNotBlank(MPosSdk.getInstance().getCustomModel().loginAccount)) {
            deviceTips += "   账号: " + MPosSdk.getInstance().getCustomModel().loginAccount;
        }
        try {
            // The tip text is encoded as GBK so the Chinese labels reach the device as GBK bytes;
            // the exchange has no receive callback, so any reply is not parsed.
            byte[] command = CoderFactory.getEncoder()
                    .makeRequestLCDIdleData(deviceTips.getBytes("GBK"));
            exchangeData(command, null, getTimeoutMillis());
            AppLogger.debug(logTag, "showDeviceTips OK");
        } catch (Exception e) {
            AppLogger.errorWithCause(logTag, "showDeviceTips FAILD", e);
        }
    }
    
    /**
     * 初始化公共参数
     */
    public void init(Context context, DeviceCommunicator communicator) {
        this.contextRef = new WeakReference<Context>(context);
        this.communicator = communicator;
        // Snapshot taken at init time; exchangeData later reads its pattern, so a model must be
        // stored by then.
        deviceModel = DeviceManager.getInstance().getDeviceModel();
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    @Override
    @Deprecated
    public void handle(Context context, Object paramObject) {
    }

    /**
     * Rejects a null callback, so execute methods can call the callback afterwards without
     * checking for null.
     */
    public void setCallback(Callback callback) throws Exception {
        if (callback == null) {
            throw new Exception(logTag + "'s callback is null");
        }
        this.callback = callback;
    }

    /**
     * 设备数据交换
     */
    public int exchangeData(byte[] sendData, ReceiveCallback callbackHandler,
                               long timeoutMillis) throws Exception {
        AppLogger.debugFormatted(logTag, "send: {}", DesUtils.bytesToHexString(sendData));
        if (communicator == null) {
            throw new Exception("mCommunImpl null");
        }
        // The communicator's return code is passed back unchanged; ValidateMacCommand treats 0 as
        // success.
        synchronized (lock) {
            int exitCode = communicator.exchangeData(sendData, callbackHandler, timeoutMillis);
            // Only logs when the stored pattern is READER; the exit code is returned either way.
            if(DevicePatternEnum.READER.equals(deviceModel.getDevicePattern())) {
                AppLogger.debug(logTag, "set callback NULL");
            }
            return exitCode;
        }
    }

    /**
     * 按照之前连接方式重新连接设备
     */
    public boolean autoLink() {
        // Reads the model fresh from DeviceManager instead of the init snapshot, so the latest
        // link mode and MAC are used.
        DeviceModel myDevice = DeviceManager.getInstance().getDeviceModel();
        if(myDevice==null) {
            AppLogger.error(logTag, "autoLinkDevice, fail: myDevice=null");
            return false;
        } else {
            return openChannel(myDevice.getLinkMode(), myDevice.getDeviceMAC());
       }
    }

    /**
     * 挑选模式重连
     */
    public boolean autoLinkByMode(DeviceLinkModeEnum deviceLinkTypeMode) {
        DeviceModel myDevice = DeviceManager.getInstance().getDeviceModel();
        if (myDevice == null) {
            AppLogger.error(logTag, "autoLinkDevice, fail: myDevice=null");
            return false;
        } else {
            // Keeps the stored MAC but uses the requested link mode; openChannel drops the MAC for
            // non-Bluetooth modes.
            return openChannel(deviceLinkTypeMode, myDevice.getDeviceMAC());
        }
    }

    /**
     * 按指定连接方式（蓝牙或音频）打开设备
     */
    public boolean openChannel(DeviceLinkModeEnum deviceLinkTypeMode, String deviceMac) {

        DeviceCommunicationChannel channel = null;
        // A null mode returns false without touching the communicator.
        if (deviceLinkTypeMode != null) {
            if(DeviceLinkModeEnum.BLUETOOTH.equals(deviceLinkTypeMode)) {
                channel = DeviceCommunicationChannel.BLUETOOTH;
            } else {
                // Every mode other than BLUETOOTH, UNKNOWN included, maps to the audio-jack
                // channel, which takes no MAC, so the address is cleared.
                channel = DeviceCommunicationChannel.AUDIOJACK;
                deviceMac = null;
            }

            // Always opens in duplex mode; a return of 0 means the device opened, and any other
            // value gives false.
            int result = communicator.openDevice(DeviceCommunicationMode.DUPLEX, channel,
                    deviceMac);
            if (result == 0) {
                AppLogger.debugFormatted(logTag, "autoLinkDevice, OK, linkModeOfDevice={}",
                        communicator.getCurrentCommunChannel());
                return true;
            } else {
                AppLogger.debug(logTag, "autoLinkDevice, fail");
                return false;
            }
        }
        return false;
    }
}
