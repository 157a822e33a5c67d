/*
 * Passes caller-supplied bytes through to the reader behind a 16-byte header. It reports 0 when
 * exchangeData returns 0, 1 otherwise, or null when the link fails or there is no data. A new
 * ExchangeDataCallBack, which only logs, is made on each run.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

/**
 * 与设备交互数据
 *
 */
public class ExchangeDataCommand extends DeviceCommand {

    int resultCode = 1;

    @Override
    public void execute(Bundle p_parameters, Callback p_callback) throws Exception {
        setCallback(p_callback);
        boolean initOK = autoLink();
        if (!initOK) {
            //连接失败
            callback.onComplete(null);
            return;
        }

        byte[] data = p_parameters.getByteArray("device_pattern_pos_posp_data");
        AppLogger.debugFormatted(logTag, "ExchangeData: {}", DesUtils.bytesToHexString(data));
        // Null or empty data reports null, after the link has already been set up.
        if (data == null || data.length == 0) {
            callback.onComplete(null);
            return;
        }
        ExchangeDataCallBack callBack = new ExchangeDataCallBack(this, getClass().getSimpleName());
        if (exchangeData(wrapData(data), callBack, getTimeoutMillis()) == 0) {
            resultCode = 0;
        }

        //结束
        returnResult();
    }

    private void returnResult() throws Exception {

        callback.onComplete(resultCode);
    }

    /**
     * 封装指令 报文头 预留16个字节报文头
     */
    private byte[] wrapData(byte[] originalData) {
        if (originalData == null) return null;
        // Example: a 5-byte payload gives a 21-byte array with 0x01 at index 0, zeros at indexes 1
        // to 15, and the payload at indexes 16 to 20.
        byte[] req = new byte[originalData.length + 16];
        req[0] = 0x01;
        System.arraycopy(originalData, 0, req, 16, originalData.length);
        return req;
    }
}
