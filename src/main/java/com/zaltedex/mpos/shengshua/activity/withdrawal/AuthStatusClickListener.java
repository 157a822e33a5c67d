/*
 * Routes a dialog click by the real-name status in the activity's deposit info. A verified user
 * without a bank account goes to the bank account page, and an unverified or rejected user goes to
 * the info page. A submitted or in-progress status shows a waiting dialog.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.DialogInterface;

import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.shengshua.model.RealnameInfo;

class AuthStatusClickListener implements DialogInterface.OnClickListener {
	private final WithdrawalIndexNewActivity activity;

	AuthStatusClickListener(final WithdrawalIndexNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Without a real-name reply, or without its real-name part, the click only closes the dialog.
		if (activity.depositInfo == null || activity.depositInfo.realnameAuth == null) {
			return;
		}
		// Statuses outside 0 to 4 match no case and do nothing. The cast needs realnameAuth to
		// hold a RealnameInfo, or a ClassCastException is thrown.
		switch (((RealnameInfo) activity.depositInfo.realnameAuth).authStatus) {
		// 认证状态 0：未认证，1已认证审核通过，2认证被审核驳回，3认证已提交 待审核，4正在认证中（正在调用银行接口认证中）
		// 检查银行卡信息状况，未填写银行卡信息时跳转至填写界面
		case 1:

			if (this.activity.depositInfo.bankAccount == null || StringUtils.isBlank(this.activity.depositInfo.bankAccount.bankAccount)) {
				this.activity.goToBankAccountPage(this.activity.depositInfo);
			}
			break;

		case 0:// 未实名认证 进入 填写信息界面
		case 2:
			this.activity.goToInfoPage(this.activity.depositInfo);
			break;
		case 3:
		case 4:
			this.activity.showAuthingDialog();
			break;
		}
	}
}
