/*
 * Shows an alert with the failure reason and score; LivenessResultListener posts it via
 * runOnUiThread because dialogs must be built on the UI thread.
 */
package com.zaltedex.mpos.shengshua.activity.camera;

import android.app.AlertDialog;

/**
 * Runnable to show the failure dialog
 */
class FailureDialogRunnable implements Runnable {
	final LivenessResultListener listener;
	final String reason;
	final float score;

	FailureDialogRunnable(LivenessResultListener listener, String reason, float score) {
		this.listener = listener;
		this.reason = reason;
		this.score = score;
	}

	@Override
	public void run() {
		// Non-cancelable, so the button is the way out and its listener's cleanup runs.
		new AlertDialog.Builder(listener.activity)
			.setTitle("检测失败")
			.setMessage(reason + "\n身份验证分数:" + score)
			.setPositiveButton("知道了!", new FailureDialogClickListener(this))
			.setCancelable(false)
			.show();
	}
}
