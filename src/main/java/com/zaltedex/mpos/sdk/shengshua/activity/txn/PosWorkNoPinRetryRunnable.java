/*
 * Posted to the UI thread by PosWorkNoPinActivityCallback.onSuccess to start the trade on that
 * activity again.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

class PosWorkNoPinRetryRunnable implements Runnable{

	final PosWorkNoPinActivityCallback owner;

	PosWorkNoPinRetryRunnable(PosWorkNoPinActivityCallback owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.activity.startTrade();
	}

}
