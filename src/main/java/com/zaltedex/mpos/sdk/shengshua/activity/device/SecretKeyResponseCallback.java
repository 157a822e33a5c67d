/*
 * Handles the terminal server's reply to a working key download. A null result, a result flagged
 * as failed, a request failure or an exception during handling reports failure code 1 through
 * notifyResult. A good reply is turned into an MPosKeyCipher and written to the device.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.device;

import com.google.gson.Gson;
import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.device.model.MPosKeyCipher;
import com.zaltedex.mpos.sdk.shengshua.model.SecretKeyPackage;

/**
 * 密钥下发响应回调
 */
class SecretKeyResponseCallback implements ResponseCallback<SecretKeyPackage> {
    final String deviceNo;
    final SecretKeyIssuer owner;

    SecretKeyResponseCallback(SecretKeyIssuer owner, String deviceNo) {
        this.owner = owner;
        this.deviceNo = deviceNo;
    }

    @Override
    public void onSuccess(ResponseResult<SecretKeyPackage> result) {
        try {
            if (result == null) {
                owner.notifyResult(1, deviceNo,
                        "服务器返回数据异常");
                return;
            }

            AppLogger
                    .debugFormatted(
                            owner.logTag,
                            "startDownloadSecretKey, onSuccess, result={}",
                            new Gson().toJson(result.getData()));
            if (!result.isResult()) {
                // The server's own error message is passed on unchanged.
                owner.notifyResult(1, deviceNo, result.getErrorMsg());
                return;
            }
            AppLogger.debug(owner.logTag,
                    "startDownloadSecretKey, onSuccess, 1");
            // No success is reported here; it comes from WriteKeyCallback once the device has
            // accepted the keys. Both fill steps write into this one cipher before it is sent.
            MPosKeyCipher cipher = new MPosKeyCipher();
            owner.fillKeyData(result.getData(), cipher);
            owner.fillIcKey(result.getData(), cipher);
            owner.sendKeyToDevice(cipher);

        } catch (Exception e) {
            // Any exception while filling or sending ends as failure with a fixed message.
            owner.notifyResult(1, deviceNo, "密钥下载异常");
            AppLogger.errorWithCause(owner.logTag,
                    "startDownloadSecretKey, failed", e);
        }
    }

    @Override
    public void onFailed(ResponseResult<SecretKeyPackage> result) {
        owner.notifyResult(1, deviceNo, result.getErrorMsg());
        AppLogger
                .debug(owner.logTag, "startDownloadSecretKey, onFailed");
    }
}
