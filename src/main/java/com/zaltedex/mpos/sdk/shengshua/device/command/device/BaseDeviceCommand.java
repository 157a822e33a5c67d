/*
 * Base for reader commands. handle() receives the Android context and, when the output object is
 * an MPosManager, stores it as posManager, which every later device call goes through, so handle
 * must run before execute. autoLinkDevice reads the selected device model from the DeviceManager
 * singleton and passes its link mode and MAC to linkDevice. linkDevice asks needsRelink whether
 * the open link already matches that model, and opens the device only when it does not. Subclasses
 * call autoLinkDevice before device operations and log under logTag.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.content.Context;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManager;
import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.AbstractCommand;
import com.zaltedex.mpos.sdk.core.java.command.Command;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;

public abstract class BaseDeviceCommand extends AbstractCommand implements Command {
    public static String fileKey = "file";
    protected MPosManager posManager;
    /**
     * Built per instance from the runtime subclass name, so a CalcMacCommand logs under
     * "CMD-CalcMacCommand".
     */
    protected String logTag = "CMD-" + this.getClass().getSimpleName(); // logging tag.
    private Context context;

    /**
     * Injects the context and the MPosManager.
     */
    @Override
    public void handle(Context context, Object output) {
        this.context = context;
        // Any other output type leaves posManager as it was, possibly null, which later makes
        // needsRelink throw.
        if (output instanceof MPosManager) {
            posManager = (MPosManager) output;
        }
    }

    /**
     * Establishes a connection with the device based on the model of the device matched.
     *
     * @return true if connected successfully
     */
    public boolean autoLinkDevice() {
        boolean ok = false;
        DeviceModel model = DeviceManager.getInstance().getDeviceModel();
        if (model != null) {
            ok = linkDevice(model.getLinkMode(), model.getDeviceMAC());
        } else {
            AppLogger.error(logTag, "autoLinkDevice, fail: myDevice=null");
        }
        return ok;
    }

    public boolean linkDevice(DeviceLinkModeEnum linkMode, String deviceMac) {
        boolean ok = false;
        if (linkMode == null) {
            AppLogger.error(logTag, "autoLinkDevice, fail: linkMode=null");
            return ok;
        }

        // The linkMode argument is only checked for null; which channel is opened below is decided
        // by the model stored in DeviceManager, and deviceMac is not read.
        DeviceModel model = DeviceManager.getInstance().getDeviceModel();

        if (model == null) {
            AppLogger.error(logTag, "autoLinkDevice, fail: myDevice=null");
            return ok;
        }

        // When the open link already matches the model, success is returned at once, with no open
        // call and no pause.
        if (!needsRelink()) {
            ok = true;
            return ok;
        }

        MPosManagerResult result;
        if (DeviceLinkModeEnum.BLUETOOTH.equals(model.getLinkMode())) {
            String macaddress = model.getDeviceMAC();
            // Code 1 opens over Bluetooth to the model's MAC; any other link mode uses code 0 with
            // no address, the same 0/1 pairing needsRelink checks against getDeviceType.
            result = posManager.openDevice(1, macaddress, 0, null, null);
        } else {
            result = posManager.openDevice(0, null, 0, null, null);
        }
        if ((result != null) && (result.result == 0)) {
            AppLogger.debugFormatted(logTag, "autoLinkDevice, OK, linkModeOfDevice={}", model.getLinkMode());
            ok = true;
        } else {
            AppLogger.debug(logTag, "autoLinkDevice, fail");
        }

        try {
            AppLogger.debug(logTag, "autoLinkDevice, sleep: " + 500);
            // The pause runs after both success and failure, so every attempt that reaches the
            // open call costs at least 500 ms.
            Thread.sleep(500);// 等待设备连接成功
        } catch (Exception e) {
            AppLogger.errorWithCause(logTag, "autoLinkDevice, sleep:{}", e);
        }

        return ok;
    }

    /**
     * Checks whether the device has to be (re)opened for the current device.
     *
     * @return true if the current link does not belong to the current device
     */
    private boolean needsRelink() {
        // A missing manager means handle() was not given an MPosManager; failing here stops every
        // link attempt.
        if (posManager == null) {
            throw new RuntimeException("cmdController null");
        }

        // Not opened:
        if (!posManager.isDeviceOpen()) {
            AppLogger.debug(logTag, "autoLinkDevice, not open");
            return true;
        }

        // Opened:
        DeviceModel currentDevice = DeviceManager.getInstance().getDeviceModel();
        // Device type 0 is paired with AUDIO and 1 with BLUETOOTH; an open link of either type
        // whose mode differs from the selected model must be reopened, and any other device type
        // counts as a match.
        if (posManager.getDeviceType() == 0 && !DeviceLinkModeEnum.AUDIO.equals(currentDevice.getLinkMode())) {
            AppLogger.debug(logTag, "audio, but not equals");
            return true;
        }

        if (posManager.getDeviceType() == 1 && !DeviceLinkModeEnum.BLUETOOTH.equals(currentDevice.getLinkMode())) {
            AppLogger.debug(logTag, "bluetooth, but not equals");
            return true;
        }
        return false;
    }
}
