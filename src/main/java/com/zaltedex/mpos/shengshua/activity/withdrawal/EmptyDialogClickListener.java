/*
 * Dialog click handler for WithdrawalSettingByIDCardActivity whose onClick has no effect,
 * whichever button index is passed.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	private final WithdrawalSettingByIDCardActivity activity;

	EmptyDialogClickListener(final WithdrawalSettingByIDCardActivity activity) {
		this.activity = activity;
	}

	// 空实现
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
