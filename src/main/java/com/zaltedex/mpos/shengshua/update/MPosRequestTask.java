/*
 * Background task that runs a GET, POST or upload through the app's shared JsonHttpClient and
 * returns the parsed MPosResult. MPosResultAsyncTask then routes the result to onSuccess or
 * onFailure. Those forward to the ResultCallback with the caller's request code. A failure with
 * code "S00003" sent to a BaseActivity or BaseExpandableListActivity opens the login screen
 * instead.
 */
package com.zaltedex.mpos.shengshua.update;

import android.content.Context;
import android.os.Bundle;

import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.framework.BaseExpandableListActivity;
import com.zaltedex.mpos.shengshua.framework.LoginNavigator;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.token.JsonHttpClient;

import java.lang.reflect.Type;

@SuppressWarnings("rawtypes")
public class MPosRequestTask<T> extends MPosResultAsyncTask {
	private String method;

	private String url;

	private Bundle params;

	private ResultCallback listener;

	/**
	 * Echoed back in each callback so one listener can tell its requests apart.
	 */
	private int requestCode = 0;
	
	private Type type;

	@Override
	protected Object doInBackground(Object[] params) {
		return request();
	}

	@SuppressWarnings("unchecked")
	public MPosRequestTask(Context context, String message, String url,
                           String method, Bundle params,int requestCode,ResultCallback listener) {
		super(context, message);

		this.method = method;

		this.url = url;

		this.params = params;

		this.requestCode = requestCode;

		this.listener = listener;
	}

	public void setType(Type type) {
		this.type = type;
	}

	@SuppressWarnings("unchecked")
	protected MPosResult<T> request(Void... params) {
		MPosResult<T> tokenResult = null;

		// 获取数据存取单元
		JsonHttpClient<T> client = ClientApp.instance.getDataStore();
		client.setType(type);

		try {

			// 执行post
			if ("POST".equals(method)) {

				// 上传
				if (this.params.containsKey("UPLOAD")) {
					this.params.remove("UPLOAD");
					tokenResult = (MPosResult<T>) client.upload(url, this.params);
				} else {
					this.params.remove("UPLOAD");
					tokenResult = (MPosResult<T>) client.post(url, this.params);
				}

			} else {

				// 执行get
				tokenResult = (MPosResult<T>) client.get(url, this.params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception becomes a failure result with code "-999" and "网络异常", so the caller
			// always receives a callback.
			tokenResult = MPosResult.failMPosResult("-999", "网络异常");
		}

		return tokenResult;
	}

	@Override
	protected void onSuccess(MPosResult result) {

		super.onSuccess(result);
		if (listener != null) {
			listener.onSuccess(requestCode, result);
		}

	}

	@Override
	protected void onFailure(MPosResult result) {

		super.onFailure(result);
		if (listener != null) {

			// Code "S00003" means the session is not logged in; the cast assumes these activity
			// types implement LoginNavigator.
			if ((listener instanceof BaseActivity || listener instanceof BaseExpandableListActivity)
					&& result.getErrorCode().equalsIgnoreCase("S00003")) {// 返回未登录状态
				((LoginNavigator)listener).goToLogin();
			} else {
				listener.onFailure(requestCode, result);
			}
		}

	}

}
