/*
 * Maps taps on the ID card screen to activity actions. The front, back and hand-held image views
 * open a picture dialog with codes 20, 21 and 22, the camera tips view opens the tips, and confirm
 * moves on to the info page.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.view.View;

import com.zaltedex.mpos.shengshua.R;

class IdCardClickListener implements View.OnClickListener {
	private final WithdrawalSettingByIDCardActivity activity;

	IdCardClickListener(final WithdrawalSettingByIDCardActivity activity) {
		this.activity = activity;
	}

	// 设置监听事件
	@Override
	public void onClick(final View arg0) {
		switch (arg0.getId()) {
		case R.id.head_imageview:// 正面
			this.activity.showPictureDialog(20);// 弹出对话框
			break;
		case R.id.tail_imageview:// 反面
			this.activity.showPictureDialog(21);
			break;
		case R.id.hand_imageview:
			this.activity.showPictureDialog(22);
			break;
		case R.id.tv_carmare_teach:// 拍照相关注意事项
			this.activity.openCarmeraTeach();
			break;
		case R.id.confirm:// 下一步 如果图片都有就去写信息界面否则显示对话框提示拍照
			// 判断
			this.activity.goToInfoPage();
			break;
		default:
			break;
		}
	}
}
