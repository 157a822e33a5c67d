/*
 * Holds one device parameter set and one receive callback in static fields shared by every
 * subclass and instance. setDefaults sets both together and the find methods read them back. Until
 * setDefaults runs, both lookups return null, and each later call replaces both values.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.communication.base.model.DeviceNeedParam;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;

/**
 * 设备指令基类
 *
 */
public abstract class DeviceCommandBase extends DeviceCommand {

    private static DeviceNeedParam deviceParam;
    private static ReceiveCallback callBack;

    public static void setDefaults(DeviceNeedParam deviceParam, ReceiveCallback callBack) {
        DeviceCommandBase.deviceParam = deviceParam;
        DeviceCommandBase.callBack = callBack;
    }

    public static DeviceNeedParam getDeviceParam() {
        return deviceParam;
    }

    public static ReceiveCallback getCallBack() {
        return callBack;
    }

    /**
     * Only the POS pattern gets the stored parameters; any other pattern, or null, gets null,
     * whatever the link mode.
     */
    public DeviceNeedParam findDeviceParam(DeviceLinkModeEnum linkMode, DevicePatternEnum devicePattern) {
        if (DevicePatternEnum.POS.equals(devicePattern)) {
            return DeviceCommandBase.getDeviceParam();
        }
        return null;
    }

    public ReceiveCallback findCallBack(DeviceLinkModeEnum linkMode, DevicePatternEnum devicePattern) {
        return DeviceCommandBase.getCallBack();
    }
}
