/*
 * Runs on the UI thread after PosWorkNoPinActivityCallback reports a failure. It sets result code
 * 2, shows the error with the retry listener, logs the error and finishes the activity.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.common.utils.AppLogger;

class PosWorkNoPinFailRunnable implements Runnable{

	final PosWorkNoPinActivityCallback owner;
	final String err;

	PosWorkNoPinFailRunnable(PosWorkNoPinActivityCallback owner, String err){
		this.owner=owner;
		this.err=err;
	}


		@Override
		public void run() {
			owner.activity.setResult(2);
			owner.activity.showAlert(err, owner.activity.retryClickListener);

			 AppLogger.error("PosWorkNoPinActivity", "onTxnFailed-downloadKeyFail:" + err);

			owner.activity.finish();
		}

}
