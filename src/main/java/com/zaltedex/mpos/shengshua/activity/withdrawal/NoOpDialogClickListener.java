/*
 * Dialog click handler for WithdrawalSettingByIDCardActivity whose onClick does nothing, for any
 * button index it receives.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	private final WithdrawalSettingByIDCardActivity activity;

	NoOpDialogClickListener(final WithdrawalSettingByIDCardActivity activity) {
		this.activity = activity;
	}

	// 空的实现
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
