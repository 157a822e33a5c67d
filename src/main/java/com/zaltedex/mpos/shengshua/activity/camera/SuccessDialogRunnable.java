/*
 * Shows a non-cancelable alert whose title embeds the result text; LivenessResultListener posts it
 * to the UI thread, and its button ends the screen via SuccessDialogClickListener.
 */
package com.zaltedex.mpos.shengshua.activity.camera;

import android.app.AlertDialog;

/**
 * Runnable to show the success dialog
 */
class SuccessDialogRunnable implements Runnable {
	final LivenessResultListener listener;
	final String resultText;

	SuccessDialogRunnable(LivenessResultListener listener, String resultText) {
		this.listener = listener;
		this.resultText = resultText;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(listener.activity)
			.setTitle("检测成功(" + resultText + ")")
			.setPositiveButton("知道了!", new SuccessDialogClickListener(this))
			.setCancelable(false)
			.show();
	}
}
