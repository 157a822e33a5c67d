/*
 * Receives the result of each upload sent by uploadLogEntry. Both handlers are empty, so responses
 * change neither the files nor the manager's flags.
 */
package com.zaltedex.mpos.common.utils.logcat;

import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;

class LogUploadCallback implements ResponseCallback<Object>{

    final LogCacheManager manager;
    LogUploadCallback(LogCacheManager manager){
        this.manager = manager;
    }

    @Override
    public void onSuccess(ResponseResult<Object> result) {}

    @Override
    public void onFailed(ResponseResult<Object> result) {}

}
