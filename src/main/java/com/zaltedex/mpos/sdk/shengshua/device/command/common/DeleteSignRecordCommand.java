/*
 * Deletes one stored electronic signature record on the reader, identified by the id bytes in the
 * bundle. The reply goes to DeleteSignRecordCallBack. The caller then gets resultCode: 0 on
 * success, 1 when no success reply was recorded, or null when the connection fails.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.communication.base.ReceiveCallback;
import com.zaltedex.mpos.sdk.core.java.UploadSignatureManager;
import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;

public class DeleteSignRecordCommand extends DeviceCommand {

    /**
     * Starts at 1 so that a timeout, error or failed status reports failure without any extra
     * step.
     */
    int resultCode = 1;
    private ReceiveCallback callBack = new DeleteSignRecordCallBack(this, getClass().getSimpleName());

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

        byte[] electSignId = p_parameters.getByteArray(UploadSignatureManager.elecSignIdKey);

        //获取数据
        byte[] data = CoderFactory.getEncoder().makeRequestDeleteSignRecordData(electSignId);
        //发送给刷卡器，删除签名记录
        exchangeData(data, callBack, getTimeoutMillis());
        //结束
        returnResult();
    }

    private void returnResult() throws Exception {

        callback.onComplete(resultCode);
    }


}
