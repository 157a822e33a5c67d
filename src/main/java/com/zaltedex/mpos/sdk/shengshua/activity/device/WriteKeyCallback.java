/*
 * Receives the device's answer to the DOWNLOAD_KEY command and turns it into the issuer's final
 * result: success with the device number, or failure code 1 with a fixed message.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import android.content.Context;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler;

class WriteKeyCallback extends ResultHandler {
    final SecretKeyIssuer owner;

    WriteKeyCallback(SecretKeyIssuer owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object context, int type, Object result) {
        onWriteSuccess((Context) context, type, (Object[]) result);
    }

    @Override
    public void onFailure(Object context, int errorCode, Object error) {
        onWriteFail((Context) context, errorCode, (Object[]) error);
    }

    public void onWriteSuccess(Context activity, int type, Object[] result) {
        // Example: a result of {0} reports success, while {3}, an empty array or null reports
        // failure. The first element must be an Integer or the cast throws.
        if (result != null && result.length > 0
                && (Integer) result[0] == 0) {
            owner.notifyResult(0, owner.deviceNo, null);
            AppLogger.debug(owner.logTag, "writeSecretKeyToDevice: OK");
        } else {
            owner.notifyResult(1, owner.deviceNo, "密钥灌装失败!");
            AppLogger.debug(owner.logTag, "writeSecretKeyToDevice: FAIL 2");
        }
    }

    public void onWriteFail(Context activity, int type, Object[] result) {
        // A command failure is reported the same way as a non-zero device status.
        owner.notifyResult(1, owner.deviceNo, "密钥灌装失败!");
        AppLogger.debug(owner.logTag, "writeSecretKeyToDevice: FAIL");
    }
}
