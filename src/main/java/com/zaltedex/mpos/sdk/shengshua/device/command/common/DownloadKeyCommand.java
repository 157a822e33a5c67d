/*
 * Loads key material into the reader. After connecting, it reads an MPosKeyCipher from the bundle
 * and encodes its C_R1 value, CMK bytes and key cipher bytes into one request. It reports
 * resultCode: 0 once DownloadKeyCallBack has seen success, 1 otherwise, or null if the link fails.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.model.MPosKeyCipher;

public class DownloadKeyCommand extends DeviceCommand {

    int resultCode = 1;
    private ReceiveCallback callBack = new DownloadKeyCallBack(this, getClass().getSimpleName());

    @Override
    public void execute(Bundle p_parameters, Callback p_callback) throws Exception {
        AppLogger.debug(logTag, "execute");
        setCallback(p_callback);

        //给设备发送自动连接指令
        boolean initOK = autoLink();
        if (!initOK) {
            //连接失败
            callback.onComplete(null);
            return;
        }

        // The bundle must hold an MPosKeyCipher under "data"; a missing value makes the field
        // reads below throw NullPointerException.
        MPosKeyCipher mc = (MPosKeyCipher) p_parameters.getSerializable("data");

        //获取数据
        byte[] data = CoderFactory.getEncoder().makeRequestKeyDownloadData(mc.C_R1, mc.CMKToBytes(),
                mc.keyCipherToBytes());
        //发送给刷卡器
        exchangeData(data, callBack, getTimeoutMillis());
        //结束
        returnResult();
    }

    private void returnResult() throws Exception {

        callback.onComplete(resultCode);
    }


}
