/*
 * Starts a key download by asking the reader for random data, taking nothing from the bundle. The
 * request is built by the encoder and sent with GetRandomKeyCallBack, which fills randomKey. The
 * caller then receives those bytes, or null if the link failed or no successful reply was decoded.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;

public class GetRandomKeyCommand extends DeviceCommand {

    /**
     * Stays null unless a successful reply was decoded.
     */
    byte[] randomKey;
    private ReceiveCallback callBack = new GetRandomKeyCallBack(this, getClass().getSimpleName());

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

        //获取数据
        byte[] data = CoderFactory.getEncoder().makeRequestKeyDownloadInit();
        //发送给刷卡器
        exchangeData(data, callBack, getTimeoutMillis());
        //结束
        returnResult();
    }

    private void returnResult() throws Exception {

        callback.onComplete(randomKey);
    }


}
