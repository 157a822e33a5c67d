/*
 * Fetches one stored electronic signature record from the reader by its id and reports the raw
 * record bytes. The id comes from the bundle key named by UploadSignatureManager. The request goes
 * out with GetElectSignCallBack, which fills recordBytes, and the caller then receives recordBytes
 * or null.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.core.java.UploadSignatureManager;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;

public class GetElectSignCommand extends DeviceCommand {

    public byte[] recordBytes;
    private ReceiveCallback callBack = new GetElectSignCallBack(this, getClass().getSimpleName());

    @Override
    public void execute(Bundle p_parameters, Callback p_callback) throws Exception {
        AppLogger.debug(logTag, "execute");
        setCallback(p_callback);
        byte[] electSignId = p_parameters.getByteArray(UploadSignatureManager.elecSignIdKey);
        // A missing id reports null before any connection attempt, so a null result does not tell
        // a bad argument apart from a failed link or reply.
        if (electSignId == null) {
            callback.onComplete(null);
            return;
        }
        //给设备发送自动连接指令
        boolean initOK = autoLink();
        if (!initOK) {
            //连接失败
            callback.onComplete(null);
            return;
        }

        //获取数据
        byte[] data = CoderFactory.getEncoder().makeRequestGetSignRecordData(electSignId);
        //发送给刷卡器，查询签名记录
        exchangeData(data, callBack, getTimeoutMillis());
        //结束
        returnResult();
    }

    private void returnResult() throws Exception {

        callback.onComplete(recordBytes);
    }


}
