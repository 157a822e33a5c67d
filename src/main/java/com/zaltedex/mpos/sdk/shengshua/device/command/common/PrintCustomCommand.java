/*
 * Prints caller-supplied data on the reader and reports a print result code through the
 * two-argument onComplete. It checks the bundle, requires saved device info from DeviceManager,
 * connects, and sends the data through the encoder with PrintCustomCallBack. It then maps the
 * status that the callback stored in resultCode to 100, 107 or 108.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;

public class PrintCustomCommand extends DeviceCommand {

    /**
     * Starts at 0x9000, the success status. PrintCustomCallBack overwrites it, with 36505 when no
     * reply arrives.
     */
    int resultCode = 0x9000;
    /**
     * Read from DeviceManager on each execute; only its presence is checked here.
     */
    DeviceModel deviceModel2;
    boolean printFlag = false;
    private ReceiveCallback callBack = new PrintCustomCallBack(this, getClass().getSimpleName());

    @Override
    public void execute(Bundle p_parameters, Callback p_callback) throws Exception {
        AppLogger.debug(logTag, "execute");
        setCallback(p_callback);

        // A null bundle, or missing or empty printData, throws an exception instead of reporting
        // through the callback.
        if (p_parameters == null) {
            AppLogger.error(logTag, "print data null");
            throw new Exception("print data null");
        }
        byte[] printData = p_parameters.getByteArray("printData");

        if (printData == null || printData.length == 0) {
            AppLogger.error(logTag, "print data null");
            throw new Exception("print data null");
        }
        AppLogger.debugFormatted(logTag, "data={}", DesUtils.bytesToHexString(printData));

        //获取保存的设备信息
        deviceModel2 = DeviceManager.getInstance().getDeviceModel();
        // No saved device info reports 104 without trying to connect.
        if (deviceModel2 == null) {
            p_callback.onComplete(104, null);
            return;
        }

        //给设备发送自动连接指令
        boolean initOK = autoLink();
        // A failed link reports through the one-argument onComplete with null, unlike the other
        // outcomes here.
        if (!initOK) {
            //连接失败
            callback.onComplete(null);
            return;
        }

        //获取打印数据
        byte[] data = CoderFactory.getEncoder().makeRequestPrinterData(1, printData, 60000);
        //发送给刷卡器
        exchangeData(data, callBack, getTimeoutMillis());
        //结束
        returnResult();


    }

    /**
     * Maps the device status to a result: 0x9000 gives 100, 0x8E31 gives 107, 0x8E30 and 36505 (no
     * reply) give 108. Any other status also gives 100.
     */
    private void returnResult() throws Exception {
        AppLogger.debug(logTag, "finished");
        // If the callback never ran, resultCode keeps its starting 0x9000, so this reports 100.
        int printResult = 100;
        if (resultCode != 0x9000) {
            if (resultCode == 0x8E31) {
                printResult = 107;
            } else if (resultCode == 0x8E30 || resultCode == 36505) {
                printResult = 108;
            }
        }

        callback.onComplete(printResult, null);
    }
}
