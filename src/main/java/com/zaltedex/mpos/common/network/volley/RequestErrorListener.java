package com.zaltedex.mpos.common.network.volley;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zaltedex.mpos.common.utils.AppLogger;

/**
 * Request error listener, reports a parse failure or a network failure
 * and calls back with the failed result.
 */
class RequestErrorListener implements Response.ErrorListener {

	/** Request helper * */
	final VolleyRequester helper;

	/** Network call back * */
	final ResponseCallback callback;

	RequestErrorListener(VolleyRequester helper, ResponseCallback callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		AppLogger.error("Error: ", error.getMessage());
		ResponseResult result = new ResponseResult<>(false);
		if (error instanceof ParseError) {// Json Parse Error
			result.setParseFailed(error.getMessage());
		} else {// Other Network Issues
			result.setNetworkFailed(error.getMessage());
		}
		if (callback != null)
			callback.onFailed(result);
	}
}
