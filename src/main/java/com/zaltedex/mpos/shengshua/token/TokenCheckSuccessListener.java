/*
 * Volley success listener for the token-check request that copies the JSON reply into an
 * AppTokenCheck and hands it to the caller's callback inside a ResponseResult. onResponse
 * delegates to handleResponse, which reads respCode, respMsg, token, loginName and merchantId only
 * when each key is present. Absent fields keep whatever value a new AppTokenCheck gives them. The
 * result is marked successful whenever reading finishes, whatever respCode says, so the callback
 * has to interpret respCode. A JSONException becomes a parse failure sent to onFailed.
 */
package com.zaltedex.mpos.shengshua.token;

import com.android.volley.Response;
import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.shengshua.model.remote.AppTokenCheck;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenCheckSuccessListener implements Response.Listener<JSONObject> {
    final ResponseCallback callback;

    TokenCheckSuccessListener(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Called when a response is received.
     *
     * @param response
     */
    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }
    /**
     * 处理服务器返回的Response JSONObject
     *
     * @param response
     */
    public void handleResponse(JSONObject response){
        // Starts as a failure and is set to true only after every field has been read without
        // error.
        final ResponseResult<AppTokenCheck> result_OA = new ResponseResult<AppTokenCheck>(false);
        AppTokenCheck appTokenCheck = null;
        try{
            appTokenCheck = new AppTokenCheck();
            // Each read is guarded by has() because getString throws JSONException for a missing
            // key, which would turn an incomplete reply into a parse failure.
            if(response.has("respCode"))
                appTokenCheck.respCode = response.getString("respCode");
            if(response.has("respMsg"))
                appTokenCheck.respMsg = response.getString("respMsg");

            //业务部分
            if(response.has("token"))
                appTokenCheck.token = response.getString("token");

            if(response.has("loginName"))
                appTokenCheck.loginName = response.getString("loginName");

            if(response.has("merchantId"))
                appTokenCheck.merchantId = response.getString("merchantId");

            // Without a callback, the parsed data is discarded.
            if(null!=this.callback) {
                result_OA.setResult(true);
                result_OA.setData(appTokenCheck);
                this.callback.onSuccess(result_OA);
            }
        }catch (JSONException e){
            AppLogger.errorWithException("request",e);
            result_OA.setParseFailed(e.getMessage());
            if(null!=this.callback) {
                this.callback.onFailed(result_OA);
                return;
            }
        }

    }


}
