/*
 * Asks the card reader to compute a MAC over an 8-byte block under a chosen key slot and reports
 * the MAC bytes to the caller. After connecting, it builds the request through the encoder and
 * sends it with CalcMacCallBack, which writes the MAC into the mac field. It then completes with
 * whatever mac holds.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;

public class CalcMacCommand extends DeviceCommand {

    /**
     * Stays null unless a successful reply was decoded, so a null result means no MAC.
     */
    byte[] mac = null;
    private ReceiveCallback callBack = new CalcMacCallBack(this, getClass().getSimpleName());

    @Override
    public void execute(Bundle p_parameters, Callback p_callback) throws Exception {
        AppLogger.debug(logTag, "execute");
        setCallback(p_callback);

        byte keyIndex = p_parameters.getByte("securityIndex");
        byte[] randomKey = p_parameters.getByteArray("voucherId");
        byte[] preMacPlain = p_parameters.getByteArray("preMacPlain");
        //计算 MAC 的数据包需要 8 个字节

        AppLogger.debug(logTag, "CalcMacCommand 原始数据:");
        AppLogger.debugFormatted(logTag, "keyIndex:{}", keyIndex);
        AppLogger.debugFormatted(logTag, "randomKey:{}", DesUtils.bytesToHexString(randomKey));
        AppLogger.debugFormatted(logTag, "preMacPlain:{}", DesUtils.bytesToHexString(preMacPlain));

        //给设备发送自动连接指令
        boolean initOK = autoLink();
        if (!initOK) {
            //连接失败
            callback.onComplete(null);
            return;
        }

        // If any check here fails, no request is sent and null is reported. A missing
        // securityIndex reads as 0, and a slot of 0x80 or above is negative as a Java byte, so
        // both skip the request.
        if (keyIndex > 0) {
            //获取计算MAC数据
            if (randomKey != null && preMacPlain != null && preMacPlain.length == 8) {
                byte[] data = CoderFactory.getEncoder().makeRequestGetMacData(0, keyIndex, randomKey, preMacPlain);
                //发送给刷卡器
                exchangeData(data, callBack, getTimeoutMillis());
            }
        }

        //结束
        returnResult();
    }

    private void returnResult() throws Exception {
        callback.onComplete(mac);
    }

}
