/*
 * Switches the reader to a requested work pattern. It links using the stored mode, sends any POS
 * parameters that findDeviceParam returns for the requested link mode and pattern, then sends the
 * set-work-mode request with the handler that findCallBack picks for that pair. On success it
 * stores the pattern on the shared DeviceManager model and reports 0. A failed link reports null,
 * and any later failure reports 1.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.communication.base.model.DeviceNeedParam;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;

public class SetWorkModeCommand extends DeviceCommandBase {


    @Override
    public void execute(Bundle params, Callback callback) throws Exception {
        AppLogger.debug(logTag, "execute");
        setCallback(callback);

        if (!autoLink()) {
            callback.onComplete(null);
            return;
        }
        // Stays 0 when no parameters are sent, so the work-mode request still goes out.
        int resultCode = 0;

        // Both codes are read without checks, so params must be non-null; a missing key reads as 0
        // through Bundle.getInt.
        DeviceLinkModeEnum linkModeEnum = DeviceLinkModeEnum.find(params.getInt("device_link_mode_code"));
        DevicePatternEnum devicePattern = DevicePatternEnum.find(params.getInt("device_pattern"));
        DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
        if (deviceModel == null) {
            callback.onComplete(1);
            return;
        }

        //获取设备所需参数，有参数时先下发到设备
        DeviceNeedParam deviceNeedParam = findDeviceParam(linkModeEnum, devicePattern);
        if (deviceNeedParam != null) {
            AppLogger.debugFormatted(logTag, "merchantNo:{0}, posMerchantNo:{1}, storeName:{2}",
                    deviceNeedParam.merchantNo, deviceNeedParam.posMerchantNo, deviceNeedParam.storeName);

            // Blank fields become empty arrays; mobile info, mobile type, store name and remark
            // are encoded as GBK, and the other fields use the platform default charset.
            byte[] mobileInfo = StringUtils.isBlank(deviceNeedParam.mobileInfo) ? "".getBytes() : deviceNeedParam.mobileInfo.getBytes("GBK");


            byte[] tpdu = StringUtils.isBlank(deviceNeedParam.tpdu) ? "".getBytes() : deviceNeedParam.tpdu.getBytes();

            byte[] batchNo = StringUtils.isBlank(deviceNeedParam.batchNum) ? "".getBytes() : deviceNeedParam.batchNum.getBytes();

            byte[] dateTime = StringUtils.isBlank(deviceNeedParam.dateTime) ? "".getBytes() : deviceNeedParam.dateTime.getBytes();

            byte[] merchantNo = StringUtils.isBlank(deviceNeedParam.merchantNo) ? "".getBytes() : deviceNeedParam.merchantNo.getBytes();

            byte[] merchantName = StringUtils.isBlank(deviceNeedParam.merchantName) ? "".getBytes() : deviceNeedParam.merchantName.getBytes();

            byte[] mobileVersion = StringUtils.isBlank(deviceNeedParam.mobileType) ? "".getBytes() :  deviceNeedParam.mobileType.getBytes("GBK");

            byte[] terminalNo = StringUtils.isBlank(deviceNeedParam.terminalNo) ? "".getBytes() :  deviceNeedParam.terminalNo.getBytes();

            byte[] shopName = StringUtils.isBlank(deviceNeedParam.storeName) ? "".getBytes() : deviceNeedParam.storeName.getBytes("GBK");

            byte[] userParam1 = StringUtils.isBlank(deviceNeedParam.remark) ? "".getBytes() : deviceNeedParam.remark.getBytes("GBK");

            byte[] userParam2 = StringUtils.isBlank(deviceNeedParam.posMerchantNo) ? "".getBytes() : deviceNeedParam.posMerchantNo.getBytes();


            // This exchange's return code decides whether the work-mode step runs; the reply
            // itself is only logged by SetPosParametersCallback.
            resultCode = exchangeData(
                    CoderFactory.getEncoder().makeRequestSetPosParametersData(tpdu, batchNo, dateTime, merchantNo, merchantName,
                            mobileInfo, mobileVersion, terminalNo, shopName, userParam1, userParam2),
                    new SetPosParametersCallback(this, getClass().getSimpleName()), getTimeoutMillis());
        }
        if(resultCode==0) {
            byte[] cmdData = CoderFactory.getEncoder().makeSetWorkModeData(devicePattern.getCode());
            ReceiveCallback callbackHandler = findCallBack(linkModeEnum, devicePattern);
            // Success needs both a handler and a 0 return; a null handler sends nothing and falls
            // through to the result 1.
            if(callbackHandler!=null && exchangeData(cmdData, callbackHandler, getTimeoutMillis())==0) {
                AppLogger.debug(logTag, "SetWorkMode OK");
                // The pattern is recorded on the model only after the device accepted the switch.
                deviceModel.setDevicePattern(devicePattern);
                callback.onComplete(0);
                AppLogger.debug(logTag, "OK");
                return;
            }
        }

        callback.onComplete(1);
    }

}
