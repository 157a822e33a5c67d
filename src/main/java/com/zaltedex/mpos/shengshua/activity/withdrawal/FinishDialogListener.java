/*
 * Dialog click handler that closes the withdrawal index activity by calling finish on it,
 * whichever button was pressed.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
	private final WithdrawalIndexNewActivity activity;

	FinishDialogListener(final WithdrawalIndexNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
