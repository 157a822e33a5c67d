/*
 * Handles taps on the bank, province and branch rows by opening a picker screen for a result. It
 * first makes sure the activity has a selection. It then checks the earlier choices, stores the
 * request code on the activity and sends the selection as the withdrawInfoSelection extra. The
 * result comes back through the activity's onActivityResult.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.Intent;
import android.view.View;

import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.model.WithdrawalInfoSelection;

class SelectionClickListener implements View.OnClickListener {
	private final WithdrawalSettingByInfoActivity activity;

	SelectionClickListener(final WithdrawalSettingByInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (this.activity.selection == null) {
			this.activity.selection = new WithdrawalInfoSelection();
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.province:// 省份选择区域 先看是否选择银行 没有选择 提醒
			// The province picker needs a bank first. Without one, a toast is shown, no screen
			// opens and requestCode is left unchanged.
			if (StringUtils.isBlank(this.activity.selection.getBankName())) {
				ToastUtil.showLong(this.activity.context, R.string.pls_select_bank);
				return;
			}

			this.activity.requestCode = 2;
			// 获取省市列表
			intent = new Intent(this.activity.context, SelectProvinceActivity.class);
			intent.putExtra("withdrawInfoSelection", this.activity.selection);
			this.activity.startActivityForResult(intent, this.activity.requestCode);
			break;
		case R.id.card:
			break;
		case R.id.branch:// 支行
			if (StringUtils.isBlank(this.activity.selection.getBankName())) {
				ToastUtil.showLong(this.activity.context, R.string.pls_select_bank);
				return;
			}
			// 未选择省市时提醒
			if (StringUtils.isBlank(this.activity.selection.getProvinceName()) || StringUtils.isBlank(this.activity.selection.getCityName())) {
				ToastUtil.showLong(this.activity.context, R.string.pls_select_city_province_branch);
				return;
			}

			this.activity.requestCode = 4;
			// 选择支行
			intent = new Intent(this.activity.context, SelectBranchActivity.class);
			intent.putExtra("withdrawInfoSelection", this.activity.selection);
			this.activity.startActivityForResult(intent, this.activity.requestCode);
			break;
		case R.id.bank:
			this.activity.requestCode = 5;
			// 获取银行信息
			intent = new Intent(this.activity.context, SelectBankActivity.class);
			intent.putExtra("withdrawInfoSelection", this.activity.selection);
			this.activity.startActivityForResult(intent, this.activity.requestCode);
			break;
		default:
			// A view id not listed here resets requestCode to 0. The card row instead leaves
			// requestCode as it was.
			this.activity.requestCode = 0;
			break;
		}
	}
}
