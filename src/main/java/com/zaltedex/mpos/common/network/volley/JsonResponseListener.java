package com.zaltedex.mpos.common.network.volley;

import com.android.volley.Response;
import com.google.gson.JsonParseException;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json response listener, this class is responsible for parsing the result of requests.
 * <p>
 * If the response is parsed, call onSuccess interface.
 * <p>
 * If parsing fails, call onFailed interface.
 */
class JsonResponseListener implements Response.Listener {

	/** Request helper * */
	final VolleyRequester helper;

	/** Return result type, Dependent Class **/
	final Type responseType;

	/** Network call back * */
	final ResponseCallback callback;

	JsonResponseListener(VolleyRequester helper, Type returnType, ResponseCallback callback) {
		this.helper = helper;
		this.responseType = returnType;
		this.callback = callback;
	}

	@Override
	public void onResponse(Object response) {
		parseResponse((JSONObject) response);
	}

	public void parseResponse(JSONObject response) {
		ResponseResult result = new ResponseResult();
		try {
			result.setResult(response.getBoolean("result"));
			result.setErrorCode(response.getString("errorCode"));
			result.setErrorMsg(response.getString("errorMsg"));
			if (responseType != null) {
				if (response.has("data")
						&& StringUtils.isNotBlank(response.getString("data"))) {
					result.setData(VolleyRequester.gson.fromJson(response.getString("data"), responseType));
				}
			}
			if (callback != null)
				callback.onSuccess(result);

		} catch (JSONException | JsonParseException e) {
			AppLogger.errorWithException("request", e);
			result.setParseFailed(e.getMessage());
			if (callback != null)
				callback.onFailed(result);
		}
	}
}
