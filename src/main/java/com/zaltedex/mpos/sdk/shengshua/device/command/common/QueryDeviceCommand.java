/*
 * Links to the reader and queries its device and PSAM numbers, then queries its capabilities only
 * if a device ID came back. Results are stored on the shared DeviceManager model, and the link
 * mode and account are shown on the device screen. DeviceNoCallback and CapabilityCallback write
 * the package-private fields deviceInfo, deviceStatus and deviceAttribute, which execute and
 * notifyFinished read after each exchange. The callback gets the device ID, PSAM number and two
 * status flags, or null when linking fails or no device info was decoded.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.GetCapabilityResult;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceAttribute;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceStatus;

public class QueryDeviceCommand extends DeviceCommand {

    DeviceModel deviceInfo = null;
    DeviceStatus deviceStatus = null;
    DeviceAttribute deviceAttribute = null;

    private ReceiveCallback capabilityCallback = new CapabilityCallback(this, getClass().getSimpleName());
    private ReceiveCallback deviceInfoCallback = new DeviceNoCallback(this, getClass().getSimpleName());


    /**
     * synchronized so that two threads cannot interleave runs on one object, since the result
     * fields are per-instance state.
     */
    @Override
    public synchronized void execute(Bundle params, Callback callback) throws Exception {
        AppLogger.debug(logTag, "execute");
        setCallback(callback);

        boolean linkDeviceResult = false;
        // With a link mode code in params that mode is used, and a code that finds null or UNKNOWN
        // leaves linkDeviceResult false, so the caller gets null; without the key the stored link
        // mode is used.
        if(params!=null && params.containsKey("device_link_mode_code")) {
            DeviceLinkModeEnum deviceLinkTypeMode = DeviceLinkModeEnum.find(params.getInt("device_link_mode_code"));
            if(deviceLinkTypeMode!=null && !DeviceLinkModeEnum.UNKNOWN.equals(deviceLinkTypeMode)) {
                linkDeviceResult = autoLinkByMode(deviceLinkTypeMode);
            }
        } else {
            linkDeviceResult =  autoLink();
        }

        if (!linkDeviceResult ) {
            callback.onComplete(null);
            return;
        }

        String lib_version = communicator.getLibVersion();
        // 获取库版本号
        AppLogger.debug(logTag, "device SDK lib version:" + lib_version);

        // 查询设备SN号
        AppLogger.debug(logTag, "queryDeviceInfo start...");
        // The device-number query uses a 20,000 ms timeout instead of the 60,000 ms default.
        exchangeData(CoderFactory.getEncoder().makeDeviceNoRequestData(), deviceInfoCallback, 20 * 1000);
        AppLogger.debug(logTag, "queryDeviceInfo OK");

        // Short 10 ms pause between the two exchanges.
        Thread.sleep(10);

        boolean getDeviceInfo = false;
        // A blank or missing device ID skips the capability query, the model update and the screen
        // tips; notifyFinished still runs.
        if (deviceInfo != null && StringUtils.isNotBlank(deviceInfo.getDeviceID())) {
            getDeviceInfo = true;
        }

        if (getDeviceInfo) {
            // 查询设备功能
            AppLogger.debug(logTag, "queryCapability start...");
            exchangeData(CoderFactory.getEncoder().makeGetReaderCapabilityData(), capabilityCallback, 20 * 1000);
            AppLogger.debug(logTag, "queryCapability OK");

            //更新DeviceManager中已连接设备的信息
            if(DeviceManager.getInstance()!=null && DeviceManager.getInstance().getDeviceModel()!=null) {
                DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
                // Copies the PSAM number, attributes and status onto the shared model that other
                // commands read.
                deviceModel.setPsamNo(deviceInfo!=null? deviceInfo.getPsamNo() : null);
                deviceModel.setDeviceAttributes(deviceAttribute);
                deviceModel.setDeviceStatus(deviceStatus);
            }

            // 在设备屏幕上显示连接方式和账号
            showDeviceTips();
        }

        notifyFinished();
    }

    /**
     * Writes attributes and status to the shared model again, so they are written even when the
     * capability branch was skipped, in which case they may be null.
     */
    private void notifyFinished() throws Exception {
        AppLogger.debug(logTag, "finished");
        
        //更新设备实体类的属性和状态
        if (DeviceManager.getInstance() != null && 
                DeviceManager.getInstance().getDeviceModel() != null) {
            DeviceModel deviceModel = DeviceManager.getInstance().getDeviceModel();
            deviceModel.setDeviceAttributes(deviceAttribute);
            deviceModel.setDeviceStatus(deviceStatus);
        }

        // Reports four values; a missing status makes both flags false.
        if (deviceInfo != null) {
            callback.onComplete( 
                    deviceInfo.getDeviceID(),
                    deviceInfo.getPsamNo(),
                    deviceStatus == null? false : deviceStatus.isElecSignFileFull,
                    deviceStatus == null ? false : deviceStatus.isKeyDownload);
        } else {
            callback.onComplete(null);
        }
    }

    /**
     * Package-private so that CapabilityCallback can call it. The screen size is fixed at 5 lines
     * by 11 columns and USB and RF card support are always false; every other flag is true only
     * when its decoded field equals 1.
     */
    DeviceAttribute parseCapability(GetCapabilityResult getCapabilityResult) {
        DeviceAttribute model = null;
        if (getCapabilityResult == null) {
            return null;
        }
        model = new DeviceAttribute();
        model.screenLineMax = 5;
        model.screenColumnMax = 11;
        model.supportAudio = getCapabilityResult.supportAudio == 1 ? true : false;
        model.supportBlueTooth = getCapabilityResult.supportBluetooth == 1 ? true : false;
        model.supportUSB = false;
        model.supportMagCard = getCapabilityResult.supportMagnetic == 1 ? true
                : false;
        model.supportICCard = getCapabilityResult.supportIC == 1 ? true : false;
        model.supportRFCard = false;
        model.supportPrint = getCapabilityResult.supportPrinter == 1 ? true
                : false;
        model.supportElecSign = getCapabilityResult.supportElectronicSign == 1 ? true
                : false;
        return model;
    }
}
