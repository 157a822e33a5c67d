/*
 * Base task for work whose result is an MPosResult. After the dialog is dismissed, a null result
 * becomes a "-999" network-error failure. Otherwise isResult picks onSuccess or onFailure, and
 * both are empty hooks for subclasses.
 */
package com.zaltedex.mpos.shengshua.update;

import android.content.Context;

import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.token.AppLog;

/**
 * 描述：对服务器返回的都为MPosResult措施的封装
 * 
 */
@SuppressWarnings("rawtypes")
public abstract class MPosResultAsyncTask<Params, Progress> extends
		DialogAsyncTask {

	@Override
	protected void onPostExecute(Object result) {

		// Every completion goes through handleResult; this override does not call super itself.
		handleResult((MPosResult) result);

	}

	public MPosResultAsyncTask(Context context, String message) {
		super(context, message);
	}

	

	@SuppressWarnings("unchecked")
	protected void handleResult(MPosResult result) {

		// Dismisses the loading dialog before any callback runs.
		super.onPostExecute(result);
		if (null == result) {
			
			MPosResult errorResult=new MPosResult();
			errorResult.setErrorCode("-999");
			errorResult.setErrorMsg("网络异常");
			onFailure(errorResult);
		} else {
			AppLog.logInfoTagged("MPosResultAsyncTask", "result:" + result);
			// isResult is the server's success flag; false leads to onFailure with the server's
			// own error code and message.
			if (result.isResult()) {
				onSuccess(result);
			} else {
				onFailure(result);
			}
		}

	}

	protected void onSuccess(MPosResult result) {

	}

	protected void onFailure(MPosResult result) {

	}

}
