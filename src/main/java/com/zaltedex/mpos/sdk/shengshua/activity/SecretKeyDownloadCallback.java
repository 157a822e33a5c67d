/*
 * Passes secret key issuing outcomes on to a BaseMPosActivity. On success the returned message
 * goes to the activity's onSecretKeyDownloaded. On failure the progress is dismissed and the
 * message is reported through the activity's connectCallback if it has one, otherwise as an alert.
 * A blank failure message is replaced with a default text.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import android.content.Context;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.activity.device.SecretKeyIssuer;

class SecretKeyDownloadCallback extends SecretKeyIssuer {
    final BaseMPosActivity activity;


    SecretKeyDownloadCallback(BaseMPosActivity activity, Context context, String secureToken) {
        super(context, secureToken);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String message) {
        AppLogger.debug("sample_dev", "approveDeviceInfo downloadSecretKey  ..下载成功");
        this.activity.onSecretKeyDownloaded(message);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        AppLogger.debug("sample_dev", "approveDeviceInfo downloadSecretKey  ..下载失败");
        this.activity.dismissProgress();
        // The default text differs by channel: with a connect callback it asks the user to go back
        // and retry; without one it asks them to contact the agent.
        if (this.activity.connectCallback != null) {
            if (StringUtils.isBlank(message)) {
                message = "终端密钥异常，请返回重试";
            }
            this.activity.connectCallback.onFailure(message);
        } else {
            if (StringUtils.isBlank(message)) {
                message = "终端密钥异常，请联系代理商处理";
            }
            this.activity.showAlert(message);
        }
    }
}
