/*
 * Starts the camera for the ID card side chosen earlier. Photo type 20 calls capturePhoto with 10
 * and type 21 with 11. Any other type, such as 22, does nothing, and the dialog button index is
 * not read.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class PhotoPickDialogListener implements DialogInterface.OnClickListener {
	private final WithdrawalSettingByIDCardActivity activity;
	// 照片侧面
	private final int photoType;

	PhotoPickDialogListener(final WithdrawalSettingByIDCardActivity activity, final int photoType) {
		this.activity = activity;
		this.photoType = photoType;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (photoType) {
		// 拍照
		case 20:
			this.activity.capturePhoto(10);
			break;
		case 21:
			this.activity.capturePhoto(11);
			break;
		}
	}
}
