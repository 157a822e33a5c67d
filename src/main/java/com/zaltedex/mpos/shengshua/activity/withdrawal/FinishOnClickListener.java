/*
 * Closes the withdrawal index activity through finish when any button of the dialog it is attached
 * to is clicked.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	private final WithdrawalIndexNewActivity activity;

	FinishOnClickListener(final WithdrawalIndexNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
