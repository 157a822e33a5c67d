/*
 * Opens the album picker for the ID card side chosen earlier. Photo type 20 calls pickFromAlbum
 * with 30 and type 21 with 31. Other types have no effect, and the dialog button index is not
 * read.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
	private final WithdrawalSettingByIDCardActivity activity;
	// 照片类型 正面反面
	private final int photoType;

	PhotoSourceDialogListener(final WithdrawalSettingByIDCardActivity activity, final int photoType) {
		this.activity = activity;
		this.photoType = photoType;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (photoType) {
		case 20:
			this.activity.pickFromAlbum(30);
			break;
		case 21:
			this.activity.pickFromAlbum(31);
			break;
		}
	}
}
