/*
 * AsyncTask base that shows a LoadingDialog before work starts and dismisses it on completion or
 * cancellation. A dialog is shown only when a non-empty message is given.
 */
package com.zaltedex.mpos.shengshua.update;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zaltedex.mpos.sdk.shengshua.widget.LoadingDialog;

/**
 * 描述：带有Dialog的AsyncTask
 * 
 */
public abstract class DialogAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	/**
	 * Stays null when no message was given, so every dismiss path checks it first.
	 */
	protected LoadingDialog progressDialog;

	protected Context context;

	protected String message;

	public DialogAsyncTask(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	protected void onCancelled() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		// Subclasses that override this must call it, or the dialog stays open.
		super.onPostExecute(result);
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		// The message only decides whether to show the dialog; its text is not passed to
		// LoadingDialog.
		if (!TextUtils.isEmpty(message)) {
			progressDialog = new LoadingDialog(context);
			progressDialog.show();
		}
	}

}
