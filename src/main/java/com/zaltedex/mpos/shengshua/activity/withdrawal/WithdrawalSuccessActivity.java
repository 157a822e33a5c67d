/*
 * Shows a completed withdrawal's real name, amount and bank name, read from the
 * WithdrawSettingParcelable in the withdrawSetting extra. The confirm button finishes the screen
 * with result 99.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.WithdrawSettingParcelable;

/**
 * 设置提现成功界面
 * 
 * 需要的参数：提现金额，开户银行名称，收款账户，账户姓名
 * 
 */
public class WithdrawalSuccessActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = WithdrawalSuccessActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLayout(R.layout.active_withdrawal_success);
	}

	@Override
	protected void setupData() {
	}

	@Override
	protected void setupViews() {
	    // 标题
		setTitleText(R.string.withdrawal_success);
		// 设置提现结果
		showResult();
		// 点击确定后跳转 这个动作
		findViewById(R.id.confirm).setOnClickListener(this);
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
	private void showResult() {
        // 拿到可打包的结果
		WithdrawSettingParcelable parcelable = (WithdrawSettingParcelable) getIntent().getParcelableExtra("withdrawSetting");
        // 账户姓名 提现金额 开户银行
		TextView tvWithdrawRealName = (TextView) findViewById(R.id.withdraw_realName_textview);
		TextView tvWithdrawAmount = (TextView) findViewById(R.id.withdraw_amount_textview);
		TextView tvWithdrawAccount = (TextView) findViewById(R.id.withdraw_bankName_textview);
        // 设置各个数据
		if (parcelable != null) {
			tvWithdrawRealName.setText(parcelable.getRealName());
			tvWithdrawAmount.setText(parcelable.getAmount());
			tvWithdrawAccount.setText(parcelable.getBankName());
		}
	}

	// 跳转 完成 。回到主 界面
	@Override
	public void onClick(final View view) {
		// Result 99 is the code the withdrawal screens here pass back to make the screen that
		// started them finish too.
		setResult(99);
		finish();
	}
}
