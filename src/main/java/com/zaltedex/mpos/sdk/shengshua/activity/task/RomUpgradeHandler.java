/*
 * Consumes the 10001 and 10002 messages posted by RomCheckResultCallback, on the thread whose
 * Looper the handler was created on; other what values are ignored.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.sdk.shengshua.model.RomUpgradeModel;

/**
 * handle all the messages from server and command
 */
class RomUpgradeHandler extends Handler {

    final DeviceRomTask task;

    RomUpgradeHandler(DeviceRomTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (msg.what == 10001) {
            String version = bundle.getString("ROM_VERSION");
            String deviceId = bundle.getString("DEVICE_ID");
            RomUpgradeModel model = (RomUpgradeModel)bundle.getSerializable("ROM_UPGRADE_MODEL");
            // onCheckSuccess resets through onUpgradeAvailable or onNoUpgrade.
            task.onCheckSuccess(version, deviceId, model);
        } else if (msg.what == 10002) {
            // Reset comes first, so the dialog is gone and the task is idle before the listener
            // sees the error.
            task.reset();
            ResponseResult<RomUpgradeModel> result = (ResponseResult<RomUpgradeModel>)bundle.getSerializable("ROM_SERVER");
            if (task.listener != null) {
                task.listener.onError(result != null ? result.getErrorMsg() : "");
            }
        }
    }
}
