/*
 * Handler bound to the issuer's shared looper, so messages sent to it are handled on that thread.
 * It forwards success and failure outcomes to the issuer's abstract onSuccess and onFailure.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import android.content.Context;
import android.os.Looper;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.activity.task.ResultHandler;

class SecretKeyHandler extends ResultHandler {
    final SecretKeyIssuer owner;

    SecretKeyHandler(SecretKeyIssuer owner, Context context, Looper looper) {
        super(context, looper);
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object context, int type, Object result) {
        // The result must be a String, like the payloads notifyResult sends; any other type throws
        // ClassCastException.
        onDownloadSuccess((Context) context, type, (String) result);
    }

    @Override
    public void onFailure(Object context, int errorCode, Object error) {
        // The error code becomes the type argument of onDownloadFail and then of the issuer's
        // onFailure.
        onDownloadFail((Context) context, errorCode, (String) error);
    }

    /**
     * 下发成功
     */
    public void onDownloadSuccess(Context context, int type, String deviceNo) {
        AppLogger.debug(owner.logTag,
                "downloadSecretKey, deviceHandler onSuccess");
        owner.onSuccess(type, deviceNo);
    }

    /**
     * 下发失败
     */
    public void onDownloadFail(Context context, int type, String msg) {
        AppLogger.debug(owner.logTag, "downloadSecretKey, deviceHandler onFail");
        owner.onFailure(type, msg);
    }
}
