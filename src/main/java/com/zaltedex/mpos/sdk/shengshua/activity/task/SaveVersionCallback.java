/*
 * Receives the saveRomVersion reply and discards both outcomes, so a failed save changes no task
 * state and reaches no listener.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.task;

import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;

class SaveVersionCallback implements ResponseCallback<Object> {

    final DeviceRomTask task;

    public SaveVersionCallback(DeviceRomTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(ResponseResult<Object> result) {
    }

    @Override
    public void onFailed(ResponseResult<Object> result) {
    }
}
