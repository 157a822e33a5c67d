/*
 * Switches the reader to the work pattern given by the "device_pattern" code, using the selected
 * model's MAC, and on success records the new pattern on that model before reporting 0. A missing
 * model, an empty MAC or a failed switch reports 1.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;

public class SwitchWorkModeCommand extends PosParamCommand {
    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        AppLogger.debug(logTag, "device SwitchWorkMode");
        DeviceLinkModeEnum linkMode = DeviceLinkModeEnum.find(params.getInt("device_link_mode_code"));
        DevicePatternEnum pattern = DevicePatternEnum.find(params.getInt("device_pattern"));
        DeviceModel model = DeviceManager.getInstance().getDeviceModel();
        if (model == null) {
            callback.onComplete(1);
            return;
        }
        String macaddress = model.getDeviceMAC();
        if (macaddress == null || macaddress.length() == 0) {
            callback.onComplete(1);
            return;
        }
        // The first argument is fixed at 1, the same value used for Bluetooth in
        // BaseDeviceCommand.linkDevice; the parameter object and callback come from
        // PosParamCommand and are non-null only for pattern code 1.
        MPosManagerResult result = posManager.switchWorkMode(1, macaddress, pattern.getCode(), paramForPattern(linkMode, pattern), callbackForPattern(linkMode, pattern));
        if (result == null || result.result != 0) {
            callback.onComplete(1);
            return;
        }
        // The model is updated only after the device accepts the switch, so it keeps its old
        // pattern on failure.
        model.setDevicePattern(pattern);
        callback.onComplete(0);
        AppLogger.debug("SwitchWorkModeCommand", "OK");
    }
}
