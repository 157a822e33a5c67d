/*
 * Runnable that reports a failed key download on the gathering screen: it sets result code 2,
 * shows the message in an alert wired to the activity's retry listener, logs it, and finishes the
 * activity.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.common.utils.AppLogger;

/**
 * 下发密钥失败的任务
 */
class DownloadKeyFailTask implements Runnable {

	final PosWorkNoPinGatheringActivityCallback owner;

	final String message;

	DownloadKeyFailTask(PosWorkNoPinGatheringActivityCallback owner, String msg) {
		this.owner = owner;
		this.message = msg;
	}

	@Override
	public void run() {
		owner.activity.setResult(2);
		owner.activity.showAlert(message, owner.activity.retryListener);
        AppLogger.error("PosWorkNoPinGatheringActivity", "onTxnFailed-downloadKeyFail:" + message);
		owner.activity.finish();
	}
}
