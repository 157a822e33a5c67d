/*
 * Holds one process-wide reader parameter object and callback, set through setPosConfig, and hands
 * them to subclasses only for the work pattern whose code is 1; for any other pattern both lookups
 * return null.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import com.landicorp.mpos.reader.zaltedex.ZalteDexPosParam;
import com.landicorp.mpos.reader.zaltedex.sync.ZalteDexPosCallBack;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;

public abstract class PosParamCommand  extends BaseDeviceCommand {
    /**
     * Static, so every subclass instance sees the last values given to setPosConfig, and both stay
     * null until it is called.
     */
    private static ZalteDexPosParam posParam;// zaltedex 参数
    private static ZalteDexPosCallBack posCallback;// zaltedex 接口回调

    public static void setPosConfig(ZalteDexPosParam posParam, ZalteDexPosCallBack posCallback) {
        PosParamCommand.posParam = posParam;
        PosParamCommand.posCallback = posCallback;
    }

    public static ZalteDexPosParam getPosParam() {
        return posParam;
    }

    public static ZalteDexPosCallBack getPosCallback() {
        return posCallback;
    }

    public ZalteDexPosParam paramForPattern(DeviceLinkModeEnum linkMode, DevicePatternEnum pattern) {
        // linkMode is not consulted; a null pattern throws NullPointerException here.
        if (1 == pattern.getCode()) {
            return getPosParam();
        }
        return null;
    }

    public ZalteDexPosCallBack callbackForPattern(DeviceLinkModeEnum linkMode, DevicePatternEnum pattern) {
        if (1 == pattern.getCode()) {
            return getPosCallback();
        }
        return null;
    }
}
