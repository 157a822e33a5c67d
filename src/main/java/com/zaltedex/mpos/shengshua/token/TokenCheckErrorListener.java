/*
 * Volley error listener for the token-check request that turns any VolleyError into a failed
 * ResponseResult and passes it to the caller's callback.
 */
package com.zaltedex.mpos.shengshua.token;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;

/**
 * 请求服务器Token验证错误处理异步回调
 */
final class TokenCheckErrorListener implements Response.ErrorListener {

    final ResponseCallback callback;
    TokenCheckErrorListener(ResponseCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());
        ResponseResult result_OA = new ResponseResult<>(false);
        // ParseError means a reply arrived but could not be parsed, so it becomes a parse failure.
        // Every other Volley error, such as a timeout or no connection, is reported as a network
        // failure.
        if(error instanceof ParseError){
            result_OA.setParseFailed(error.getMessage());
        }else{
            result_OA.setNetworkFailed(error.getMessage());
        }
        // With a null callback, the failure is only logged and then dropped.
        if(null!=callback)
            callback.onFailed(result_OA);
    }




}
