/*
 * Clears the keys stored on the reader and routes the outcome through its own listener methods:
 * result code 0 calls onClearM15KeysSucc, any other code calls onError, and these complete the
 * saved callback with 0 or 1.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.os.Bundle;

import com.landicorp.mpos.reader.zaltedex.ZalteDexReaderListeners;
import com.landicorp.mpos.reader.zaltedex.sync.MPosManagerResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.command.Callback;

/**
 * The manager's result is handed to the listener methods before execute() returns.
 */
public class ClearKeysCommand extends BaseDeviceCommand implements ZalteDexReaderListeners.CLearM15KeysResultListener {

    /**
     * Set by execute before the device call, because the listener methods have no callback
     * parameter of their own.
     */
    Callback resultCallback;

    /**
     * 清除读卡器当前保存的秘钥数据，结果通过监听回调返回。
     */
    @Override
    public void execute(Bundle params, Callback callback) {
        AppLogger.debug(logTag, "clearM15Keys");

        resultCallback = callback;
        MPosManagerResult result = posManager.clearM15Keys();
        if (result.result == 0) {
            onClearM15KeysSucc();
        } else {
            onError(result.result, result.resultDescription);
        }

    }

    @Override
    public void onClearM15KeysSucc() {
        AppLogger.debug(logTag, "ClearKeysCommand 清除秘钥 成功");
        try {
            // An exception thrown by the callback is printed and swallowed, so it does not
            // propagate out of the listener.
            resultCallback.onComplete(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String message) {
        AppLogger.debug("dev-user", "ClearKeysCommand 清除秘钥 失败:" + message);
        //状态通知
        try {
            // Failure is reported as 1 whatever the device code was; the code and message only
            // reach the log.
            resultCallback.onComplete(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
