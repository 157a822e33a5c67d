/*
 * Relays a device result back to PosWorkNoPinActivity on its UI thread. Success starts the trade
 * again through a retry runnable. Failure hands the error text to a runnable that reports it and
 * finishes the screen.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.sdk.shengshua.activity.BaseMPosActivity;

class PosWorkNoPinActivityCallback implements BaseMPosActivity.DeviceCallback {

	// 外部类
	final PosWorkNoPinActivity.TxnCallback handler;
	final PosWorkNoPinActivity activity;

	PosWorkNoPinActivityCallback(PosWorkNoPinActivity.TxnCallback handler,PosWorkNoPinActivity activity){
		this.handler=handler;
		this.activity=activity;
	}


	@Override
	public void onSuccess() {
		activity.runOnUiThread(new PosWorkNoPinRetryRunnable(this));
	}

	@Override
	public void onFailure(String err) {
		activity.runOnUiThread(new PosWorkNoPinFailRunnable(this,err));
	}

}
