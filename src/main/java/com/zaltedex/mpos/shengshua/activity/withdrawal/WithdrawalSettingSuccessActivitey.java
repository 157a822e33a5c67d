/*
 * Shows the withdrawal settings that were just saved, using the selection passed under
 * withdrawInfoSelection. It fills in the merchant name, province and city, the card number with
 * the bank, the branch and the bank name. Every exit, whether the confirm button, the back key or
 * onBackPressed, opens MainActivity's mine tab, sets result 99 and finishes. The info screen
 * answers that result by closing too.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.WithdrawalInfoSelection;

/**
 * 开启提现信息成功界面
 * 
 */
public class WithdrawalSettingSuccessActivitey extends BaseActivity implements View.OnClickListener {
    // 选择的信息
	private WithdrawalInfoSelection selection;
	private static final String TAG = WithdrawalSettingByIDCardActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLayout(R.layout.active_withdrawal_setting_success);
	}

	@Override
	protected void setupData() {
	}

	@Override
	protected void setupViews() {
	    // 显示商户姓名
		TextView tvAuth = (TextView) findViewById(R.id.withdraw_set_account_name_textview);
		tvAuth.setText(AppInfoManager.getInstance().getUser().merchantName);
	    // 标题
		setTitleText(R.string.withdrawal_setting);
        // 确定按钮
		Button confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
        // 从上个界面拿数据
		selection = (WithdrawalInfoSelection) getIntent().getParcelableExtra("withdrawInfoSelection");
		// 显示方法
		showInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 显示请求结果
	 */
	private void showInfo() {
        // 结果有账户名 省 银卡卡号 银行支行，银行名称，
		TextView tvAuth = (TextView) findViewById(R.id.withdraw_set_account_name_textview);
		TextView tvProvinceCity = (TextView) findViewById(R.id.withdraw_set_province_textview);
		TextView tvBankNumber = (TextView) findViewById(R.id.withdraw_set_banknumber_textview);
		TextView tvBankBranch = (TextView) findViewById(R.id.withdraw_set_bankbranch_textview);
		TextView tvBankName = (TextView) findViewById(R.id.withdraw_set_bank_textview);
		View branchView = findViewById(R.id.branch_view);

		// 赋值
		tvProvinceCity.setText(selection.getProvinceName() + " " + selection.getCityName());
		// Example: the number 6222000011112222 and the bank name X give "6222000011112222(X)".
		tvBankNumber.setText(selection.getBankCardNumber() + "(" + selection.getBankName() + ")");
		// A blank branch hides branch_view instead of showing an empty line.
		if (StringUtils.isBlank(selection.getBankBranchInfo())) {
			branchView.setVisibility(View.GONE);
		} else {
			tvBankBranch.setText(selection.getBankBranchInfo());
			branchView.setVisibility(View.VISIBLE);
		}
		tvAuth.setText(AppInfoManager.getInstance().getUser().merchantName);
		tvBankName.setText(selection.getBankName());
	}

	
	
	/**
	 * 返回首页的“我的”页签
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// CLEAR_TOP removes the screens above an existing MainActivity in the task, and the
		// tabName extra selects the mine tab.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 跳转至首页
		intent.setClass(context, MainActivity.class);
		intent.putExtra("tabName", "mineTab");
		setResult(99);
		startActivity(intent);
		finish();

	}

	// 设置完成后按 back键，返回首页
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// Back is acted on only at ACTION_UP, but both its down and up events are consumed, so the
		// default back handling never runs. All other keys go to the normal dispatch.
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressed();
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	public void onClick(final View view) {
		// 点击直接退出到主界面
		onBackPressed();
	}
}
