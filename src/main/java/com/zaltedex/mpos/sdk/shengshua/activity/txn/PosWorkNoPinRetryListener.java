/*
 * Dialog button listener for PosWorkNoPinActivity. Any button logs the retry under two debug tags
 * and starts the trade again, without reading the dialog or the button index.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.DialogInterface;

import com.zaltedex.mpos.common.utils.AppLogger;

class PosWorkNoPinRetryListener implements DialogInterface.OnClickListener {
	
	final PosWorkNoPinActivity activity;

	PosWorkNoPinRetryListener(PosWorkNoPinActivity activity) {
		this.activity = activity;
	}
	
	//重新发起交易
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLogger.debug("PosWorkNoPinActivity", "retry txn");
		AppLogger.debug("devtrace", "重新发起交易");

		activity.startTrade();
	}

}
