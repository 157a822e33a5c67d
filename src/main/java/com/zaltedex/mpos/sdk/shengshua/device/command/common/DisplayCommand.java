/*
 * Shows one line of text on the reader's screen for a given time and reports 0 on success or 1
 * otherwise. The text comes from a SingleLine in the bundle, is encoded as GBK and is sent with a
 * fixed 30-second timeout. DisplayCallBack sets the result code, which returnResult then passes
 * on.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.model.display.SingleLine;

import java.io.Serializable;

public class DisplayCommand extends DeviceCommand {

    int resultCode = 1;
    private ReceiveCallback callBack = new DisplayCallBack(this, getClass().getSimpleName());

    @Override
    public void execute(Bundle p_parameters, Callback p_callback) throws Exception {
        AppLogger.debug(logTag, "execute");
        setCallback(p_callback);

        SingleLine line = null;
        // A missing value reports 1 without connecting; a value of another Serializable type
        // throws ClassCastException at the cast.
        Serializable contentToDisplayFormat = p_parameters.getSerializable("contentToDisplayFormat");
        if (contentToDisplayFormat != null) {
            line = (SingleLine) contentToDisplayFormat;
        }
        if (line == null) {
            p_callback.onComplete(1);
            return;
        }

        // 获取显示时间
        int displayTime = p_parameters.getInt("displayTime");

        //设置超时时间
        long timeoutMillis = 30000L;

        //给设备发送自动连接指令
        boolean initOK = autoLink();
        if (!initOK) {
            //连接失败
            callback.onComplete(null);
            return;
        }

        byte[] request = CoderFactory.getEncoder().makeRequestLCDBlockDisplayData(1, 1,
                line.text.getBytes("GBK"), displayTime, (byte) 0x01);
        // When the encoder returns null, nothing is sent and the default code 1 is reported.
        if (request != null) {
            //发送给刷卡器
            exchangeData(request, callBack, timeoutMillis);
        }
        //结束
        returnResult();

    }

    private void returnResult() throws Exception {
        callback.onComplete(resultCode);
    }
}
