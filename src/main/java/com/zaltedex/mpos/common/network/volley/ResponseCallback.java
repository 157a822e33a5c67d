package com.zaltedex.mpos.common.network.volley;

/**
 * Network call back: onSuccess when the reply envelope was read (its result may still be false),
 * onFailed on a parse or network failure.
 */
public interface ResponseCallback<T> {

	void onSuccess(ResponseResult<T> result);

	void onFailed(ResponseResult<T> result);
}
