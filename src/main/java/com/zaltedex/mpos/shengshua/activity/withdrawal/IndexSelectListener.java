/*
 * Handles a single-choice dialog by storing the clicked position in the activity's selectedIndex,
 * replacing any earlier choice.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class IndexSelectListener implements DialogInterface.OnClickListener {
	private final WithdrawalIndexNewActivity activity;

	IndexSelectListener(final WithdrawalIndexNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.activity.selectedIndex = which;
	}
}
