/*
 * Receives the server's firmware-check reply and forwards it as a message to the task's handler,
 * so DeviceRomTask processes it on the handler's thread. Message 10001 carries the model plus the
 * version and device id captured when the request was made. Message 10002 carries the whole
 * ResponseResult for the error path.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.os.Bundle;
import android.os.Message;

import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.sdk.shengshua.model.RomUpgradeModel;
import com.zaltedex.mpos.sdk.shengshua.storage.NetworkUtils;

/**
 * check the rom version and whether upgrade
 */
class RomCheckResultCallback implements ResponseCallback<RomUpgradeModel> {

    final DeviceRomTask task;

    final String romVersion;
    final String deviceId;

    public RomCheckResultCallback(DeviceRomTask task, String romVersion, String deviceId) {
        this.task = task;

        this.romVersion = romVersion;
        this.deviceId = deviceId;
    }

    @Override
    public void onSuccess(ResponseResult<RomUpgradeModel> result) {
        RomUpgradeModel model = result.getData();

        // Success needs both a parsed model and a true result flag; a model with a false flag
        // still goes to the error path.
        if (model != null && result.isResult()) {
            Message message = task.handler.obtainMessage(10001);
            Bundle bundle = new Bundle();
            bundle.putString("ROM_VERSION", romVersion);
            bundle.putString("DEVICE_ID", deviceId);
            bundle.putSerializable("ROM_UPGRADE_MODEL", model);
            message.setData(bundle);
            task.handler.sendMessage(message);
        } else {
            Message message = task.handler.obtainMessage(10002);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ROM_SERVER", result);
            message.setData(bundle);
            task.handler.sendMessage(message);
        }
    }

    @Override
    public void onFailed(ResponseResult<RomUpgradeModel> result) {
        // When offline, the server-side message is replaced. A null result is still sent, and the
        // handler then reports an empty message.
        if (!NetworkUtils.isAvailable(task.context) && result != null) {
            result.setErrorMsg("网络断开了");
        }

        Message message = task.handler.obtainMessage(10002);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ROM_SERVER", result);
        message.setData(bundle);
        task.handler.sendMessage(message);
    }
}
