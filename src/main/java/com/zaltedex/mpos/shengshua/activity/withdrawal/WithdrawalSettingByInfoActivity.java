/*
 * Collects the bank, province, city, branch and card number for withdrawals. It submits them as a
 * POST to the withdraw setting command, together with any ID card photos passed in. Each picker
 * returns a selection that replaces the field and is shown by showSelection. On confirm, the card
 * number is cleaned, the selection is validated and the request starts. When request 10 succeeds,
 * the success screen opens, and a result of 99 from later screens closes this one as well.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.WithdrawalInfoSelection;
import com.zaltedex.mpos.shengshua.token.ImageUtil;

import java.io.File;

/**
 * 设置提现信息界面
 */
public class WithdrawalSettingByInfoActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

	// 确定按钮
	private Button confirmButton;
	// 选择省份控件
	private RelativeLayout provinceLayout;
	// 选择储蓄卡
	private RelativeLayout cardLayout;
	// 开户支行名称
	private RelativeLayout branchLayout;
	// 开户银行名称
	private RelativeLayout bankLayout;

	/**
	 * Shared with SelectionClickListener, which creates it if it is null and sends it to each
	 * picker. It is replaced whenever a picker returns.
	 */
	WithdrawalInfoSelection selection;

	/**
	 * URI strings of the three ID card photos, taken from the starting intent. Files are attached
	 * only when all three are non-blank.
	 */
	private String idCardFrontPath;

	private String idCardBackPath;

	private String idCardHandPath;

	/**
	 * Set by SelectionClickListener before each picker launch: 2 for province, 4 for branch, 5 for
	 * bank and 0 for other views.
	 */
	int requestCode;
	// 用户输入银行卡信息
	EditText bankNumberEdit;
	private static final String TAG = WithdrawalSettingByInfoActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initLayout(R.layout.active_withdrawal_setting_by_info);
		// 加载布局文件
	}

	@Override
	protected void setupData() {
	}

	@Override
	protected void setupViews() {
		confirmButton = (Button) findViewById(R.id.confirm);
		provinceLayout = (RelativeLayout) findViewById(R.id.province);
		cardLayout = (RelativeLayout) findViewById(R.id.card);
		branchLayout = (RelativeLayout) findViewById(R.id.branch);
		bankLayout = (RelativeLayout) findViewById(R.id.bank);
		provinceLayout.setOnClickListener(clickListener);
		cardLayout.setOnClickListener(clickListener);
		branchLayout.setOnClickListener(clickListener);
		bankLayout.setOnClickListener(clickListener);
		// 标题
		setTitleText(R.string.withdrawal_setting);
		// 设置
		confirmButton.setOnClickListener(this);
		idCardFrontPath = getIntent().getStringExtra("idCardFront");
		idCardBackPath = getIntent().getStringExtra("idCardBack");
		idCardHandPath = getIntent().getStringExtra("idCardHand");
		selection = new WithdrawalInfoSelection();
		// 设置商户名称
		TextView textView = (TextView) findViewById(R.id.withdraw_set_account_textview);
		if (AppInfoManager.getInstance().getUser() != null) {
			textView.setText(AppInfoManager.getInstance().getUser().merchantName);
		}
		bankNumberEdit = (EditText) findViewById(R.id.withdraw_set_bankNumber_textview);
		bankNumberEdit.addTextChangedListener(new BankCardTextWatcher(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A result other than RESULT_OK is ignored, except 99, which this screen passes on to its
		// own caller before finishing.
		if (resultCode != RESULT_OK) {
			// 后续界面要求关闭时，一并关闭本界面
			if (resultCode == 99) {
				setResult(99);
				finish();
			}
			return;
		}
		switch (requestCode) {
		case 2:// 选择省市
		case 3:
		case 4:// 选择支行
		case 5:
			// 拿到数据
			selection = data.getExtras().getParcelable("withdrawInfoSelection");
			showSelection(selection);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回后，刷新选项
	 * 
	 * @param selection
	 */
	protected void showSelection(WithdrawalInfoSelection selection) {

		if (selection == null) {
			return;
		}

		TextView tvProvinceCity = (TextView) findViewById(R.id.withdraw_province_city_textview);
		TextView tvBankBranch = (TextView) findViewById(R.id.withdraw_set_bankbranch_textview);
		TextView tvBankName = (TextView) findViewById(R.id.withdraw_bank_textview);

		tvProvinceCity.setText(selection.getProvinceName() + " " + selection.getCityName());
		// A blank branch hides the whole branch row, which is also the tappable area that opens
		// the branch picker.
		if (StringUtils.isBlank(selection.getBankBranchInfo())) {
			View view = findViewById(R.id.branch);
			view.setVisibility(View.GONE);
		} else {
			tvBankBranch.setText(selection.getBankBranchInfo());
			View view = findViewById(R.id.branch);
			view.setVisibility(View.VISIBLE);
		}
		tvBankName.setText(selection.getBankName());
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
	 * 开启提现
	 */
	@Override
	public void onSuccess(final int requestCode, final MPosResult result) {
		hideLoading();
		// 设置提现成功
		if (requestCode == 10) {
			Intent intent = new Intent();
			intent.setClass(context, WithdrawalSettingSuccessActivitey.class);
			// 携带提现方式选择
			intent.putExtra("withdrawInfoSelection", selection);
			// 跳转到设置成功界面
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onFailure(final int requestCode, final MPosResult result) {
		handleError(result);
	}

	/**
	 * 点击确定后跳转的动作
	 */
	@Override
	public void onClick(final View arg0) {
		// 获取银行卡号
		String bankCardNumber = bankNumberEdit.getText().toString().trim();
		// Spaces must be removed after trimming because the watcher inserts one after every four
		// characters.
		bankCardNumber = bankCardNumber.replaceAll(" ", "");
		// Only entries longer than 15 characters are stored. A shorter entry leaves the earlier
		// card number, possibly none, for getValidValue to judge. Example: "6222 0000 1111 2222"
		// becomes 16 characters and is stored.
		if (!TextUtils.isEmpty(bankCardNumber) && bankCardNumber.length() > 15) {
			this.selection.setBankCardNumber(bankCardNumber);
		}

		// 验证提款选择信息的合法性
		int validValue = this.selection.getValidValue(); // 获取提款选择信息的值
		boolean isInvalid = true;
		int errorMsg = 0;
		// Codes -2 and -3 share one message. Any value not listed, including 0, counts as valid
		// and lets the submit go ahead.
		switch (validValue) {
		case -1:
			errorMsg = R.string.invalid_bank_name; // 银行名称无效
			break;
		case -3:
		case -2:
			errorMsg = R.string.invalid_province_city_name;
			break;
		case -4:
			errorMsg = R.string.invalid_bankcard_number;
			break;
		default:
			isInvalid = false;
		}
		if (isInvalid) {
			ToastUtil.showLong(context, errorMsg);
			return;
		}

		// 开启 提现
		submitWithdrawal();
	}

	private void submitWithdrawal() {
		// Example: a userId of 123 gives the path "123/command/withdraw/setting".
		String encryUrl = this.userId + "/command/withdraw/setting";
		Bundle bundle = new Bundle();
		// Without a logged-in user, the authId sent is an empty string rather than null.
		bundle.putString("authId", (AppInfoManager.getInstance().getUser() == null) ? "" : AppInfoManager.getInstance().getUser().authId);
		bundle.putString("province", selection.getProvinceName());
		bundle.putString("bankName", selection.getBankName());
		bundle.putString("bankAccount", selection.getBankCardNumber());
		bundle.putString("bankCode", selection.getBankCode());
		bundle.putString("city", selection.getCityName());
		bundle.putString("branch", selection.getBankBranchInfo());
		bundle.putString("UPLOAD", "");
		// 判断照片有没有拍 有就上传
		if (StringUtils.isNotBlank(idCardBackPath) && StringUtils.isNotBlank(idCardFrontPath) && StringUtils.isNotBlank(idCardHandPath)) {
			File file1 = ImageUtil.getPathFromUri(Uri.parse(idCardFrontPath), this);
			File file2 = ImageUtil.getPathFromUri(Uri.parse(idCardBackPath), this);
			File file3 = ImageUtil.getPathFromUri(Uri.parse(idCardHandPath), this);
			if (file1 != null) {
				bundle.putString("file_idCardFront", file1.getAbsolutePath());
			}
			if (file2 != null) {
				bundle.putString("file_idCardBack", file2.getAbsolutePath());
			}
			if (file3 != null) {
				bundle.putString("file_idCardHand", file3.getAbsolutePath());
			}
		}

		// 请求构建，具体看 MPosRequest的方法
		MPosRequestTask requestTask = new MPosRequestTask<>(this, "", encryUrl, "POST", bundle,
				10, this);
		// The response type comes from WithdrawalSettingByInfoType. The request code 10 given
		// above is the one that onSuccess matches.
		WithdrawalSettingByInfoType type = new WithdrawalSettingByInfoType(this);
		requestTask.setType(type.getType());
		requestTask.execute(new Void[0]);
		showLoading();
	}

	// 下面都是给选择省市银行界面传递的数据
	// 一个监听事件 监听点击动作
	View.OnClickListener clickListener = new SelectionClickListener(this);

}
