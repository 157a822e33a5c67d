/*
 * Dialog click handler that starts the camera again by calling capturePhoto with request 12,
 * whichever button index the dialog passes.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class RetryDialogClickListener implements DialogInterface.OnClickListener {
	private final WithdrawalSettingByIDCardActivity activity;

	RetryDialogClickListener(final WithdrawalSettingByIDCardActivity activity) {
		this.activity = activity;
	}

	// 继续拍照
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.activity.capturePhoto(12);
	}
}
