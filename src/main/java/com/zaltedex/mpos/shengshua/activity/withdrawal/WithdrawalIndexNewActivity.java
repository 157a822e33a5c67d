/*
 * Drives the withdrawal entry screen through three numbered server requests that all report back
 * to onSuccess or onFailure. setupViews starts the real-name query (1); its success sends the
 * account query (10) and routes the user by authStatus to an error dialog, a settings page, a
 * signing prompt or an under-review dialog. The account reply fills products, the arrival-time
 * options that showTimeDialog lists and doWithdraw indexes with selectedIndex. confirmWithdraw
 * checks auth status, amount, balance and password before doWithdraw sends the withdrawal (2).
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AmountUtils;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.AccountInfo;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.RealnameInfo;
import com.zaltedex.mpos.shengshua.model.WithDrawProducts;
import com.zaltedex.mpos.shengshua.model.WithdrawRealInfoAndDeposit;
import com.zaltedex.mpos.shengshua.model.WithdrawSettingParcelable;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;

import java.util.ArrayList;

/**
 * 提现首页
 */
public class WithdrawalIndexNewActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        ResultCallback {
    private TextView bankNameView;
    private TextView availableAmountView;
    private TextView bankCardView;
    private EditText amountEdit;
    private EditText passwordEdit;
    TextView changeTimeTipView;

    /**
     * Set by showDepositInfo from the real-name reply and read by confirmWithdraw and
     * handleRealnameResult; until that reply arrives it is null, which confirmWithdraw treats as
     * not set up.
     */
    WithdrawRealInfoAndDeposit depositInfo;
    /**
     * Refers to the same object as depositInfo once a reply is handled, but typed with
     * RealnameInfo so realnameAuth fields read without a cast; checkCreditCert takes the signing
     * status from it.
     */
    private WithdrawRealInfoAndDeposit<RealnameInfo> depositResult;
    View.OnClickListener clickListener = new IndexClickListener(this);
    /**
     * 提现时间选项列表
     */
    ArrayList<WithDrawProducts> products;
    /**
     * Position in products of the chosen arrival time; showTimeDialog resets it to -1 each time it
     * opens, and doWithdraw refuses to send while it is still -1.
     */
    int selectedIndex = -1;
    LinearLayout feeTipLayout;
    TextView feeTipView, availableTipView, feeView, availableView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.initLayout(R.layout.active_withdrawal_index_new);
    }

    @Override
    protected void setupData() {

    }
    
    @Override
    protected void setupViews() {
        findViewById(R.id.withdraw_confirm_btn).setOnClickListener(clickListener);
        findViewById(R.id.rl_choose_time).setOnClickListener(clickListener);
        bankNameView = (TextView) findViewById(R.id.withdraw_bank_textview);
        feeTipLayout = (LinearLayout) findViewById(R.id.ll_withdraw_fee_tip);
        bankCardView = (TextView) findViewById(R.id.withdraw_bank_card);
        feeView = (TextView) findViewById(R.id.tv_withdraw_fee);
        feeTipView = (TextView) findViewById(R.id.tv_withdraw_fee_tip);
        availableView = (TextView) findViewById(R.id.tv_available_amount);
        availableTipView = (TextView) findViewById(R.id.tv_available_amount_tip);
        availableAmountView = (TextView) findViewById(R.id.withdraw_avaliable_amount);
        changeTimeTipView = (TextView) findViewById(R.id.tv_change_time_tip);
        passwordEdit = (EditText) findViewById(R.id.withdraw_password_edit_text);
        amountEdit = (EditText) findViewById(R.id.withdraw_amount_edit_text);
        CheckBox checkBox = (CheckBox) findViewById(R.id.show_password_checkbox);
        if (null != checkBox) {
            checkBox.setOnCheckedChangeListener(this);
        }
        setTitleText(R.string.withdrawal);
        feeTipLayout.setVisibility(View.INVISIBLE);
        queryRealname();
    }

    private void loadAccount() {
        if (null != AppInfoManager.getInstance().getUser()) {
            String requestURL = userId + "/command/merchant/info/myAccount";
            Bundle bundle = new Bundle();
            bundle.putString("authId", AppInfoManager.getInstance().getUser().authId);
            // Action code 10 routes this reply to the onSuccess branch that stores
            // AccountInfo.withDrawProducts.
            MPosRequestTask<AccountInfo> task = new MPosRequestTask<AccountInfo>(this, "", requestURL, "POST", bundle,
                    10, this);
            task.setType(new IndexAccountInfoType(this).getType());
            task.execute();
            showLoading();

        }
    }

    /**
     * 选择到账时间。
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void showTimeDialog() {
        // A null or empty list is replaced by an empty one, so the dialog opens with no choices
        // instead of failing on products.size().
        if (products == null || products.size() == 0) {
            products = new ArrayList<WithDrawProducts>();
        }
        String[] strings = new String[products.size()];
        for (int i = 0; i < products.size(); i++) {
            // Labels are built in list order, so a position picked in the dialog is also the index
            // into products that doWithdraw uses.
            strings[i] = products.get(i).promptMsg;
        }
        selectedIndex = -1;
        // Passing -1 as the checked item opens the list with nothing preselected, and
        // setCancelable(false) keeps the back key from dismissing the dialog.
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("请选择到账时间")
                .setCancelable(false)
                .setSingleChoiceItems(strings, -1, new IndexSelectListener(this))
                .setPositiveButton("确定", new ProductChooseListener(this, strings)).show();
    }


    /**
     * Runs on every return to the foreground, not only the first start, so the password is emptied
     * again after each visit to another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // clear previous input first
        passwordEdit.setText(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void confirmWithdraw() {
        // Only authStatus 1 may withdraw; a missing reply, a missing realnameAuth or any other
        // status shows the not-set dialog instead.
        if (depositInfo == null || depositInfo.realnameAuth == null
                || ((RealnameInfo) depositInfo.realnameAuth).authStatus != 1) {
            showNotSetDialog();
            return;
        }
        // check amount
        String amountString = amountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // check amount value
        if (!AmountUtils.isValidAmount(amountString)) {
            ToastUtil.showLong(context, R.string.withdrawal_amount_invalid);
            return;
        }

        // Both values start at 0, so a parse failure still ends in a rejection below: a null or
        // non-numeric balance throws before the amount is parsed, leaving 0, which is under 1.
        float withdrawAmount = 0;
        float availableAmount = 0;
        try {
            availableAmount = Float.parseFloat(depositInfo.bankAccount.balance);
            withdrawAmount = Float.parseFloat(amountString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Worked example with balance "100.00": input "150" is refused as 150 > 100, "0.5" is
        // refused as under 1, and "100" passes because the upper bound is inclusive.
        if (withdrawAmount < 1 || withdrawAmount > availableAmount) {
            ToastUtil.showLong(context, R.string.withdrawal_amount_less_than_1_or_more_than_available);
            return;
        }
        // check password
        if (!StringUtils.isNotBlank(password)) {
            ToastUtil.showLong(context, R.string.withdrawal_passwd_invalid);
            return;
        }

        // send request
        doWithdraw();
    }

    private void showDepositInfo(WithdrawRealInfoAndDeposit depositInfo) {
        // The balance string is shown exactly as received; only when it or the account is missing
        // does "0.00" plus the yuan label appear.
        if (depositInfo != null && depositInfo.bankAccount != null
                && StringUtils.isNotBlank(depositInfo.bankAccount.balance)) {
            availableAmountView.setText(depositInfo.bankAccount.balance);
        } else {
            availableAmountView.setText("0.00" + getResources().getString(R.string.yuan));
        }
        if (depositInfo != null && depositInfo.bankAccount != null) {
            // Bank name and card are replaced only when the masked number is non-blank; otherwise
            // the views keep whatever they showed before.
            String cardNumber = StringUtils.maskCardNumber(depositInfo.bankAccount.bankAccount);
            if (StringUtils.isNotBlank(cardNumber)) {
                bankNameView.setText(depositInfo.bankAccount.bankName);
                bankCardView.setText(cardNumber);
            }
        }
        this.depositInfo = depositInfo;
    }

    /**
     * 显示提现成功
     */
    private void showWithdrawSuccess(final MPosResult mPosResult) {
        String message = getResources().getString(R.string.withdraw_succeed_msg);
        showMessageDialog(message, new FinishOnClickListener(this));

    }

    private void showNotSetDialog() {
        String desc = getResources().getString(R.string.withdrawsetting_not_set_yet);
        showMessageDialog(desc, new AuthStatusClickListener(this));
    }

    /**
     * 提现
     */
    private void doWithdraw() {
        // This check runs only after every confirmWithdraw check has passed, so the arrival-time
        // toast appears only once amount and password are acceptable.
        if (selectedIndex == -1) {
            ToastUtil.show(WithdrawalIndexNewActivity.this, "请选择到账时间");
            return;
        }
        String url = userId + "/command/withdraw/action";
        Bundle bundle = new Bundle();
        bundle.putString("payPassword", passwordEdit.getText().toString());
        bundle.putString("amount", amountEdit.getText().toString());
        // The chosen product's withdrawType is sent rather than its prompt text; amount and
        // password go exactly as typed.
        bundle.putString("withdrawType", products.get(selectedIndex).withdrawType);
        bundle.putString("authId", AppInfoManager.getInstance().getUser().authId);
        MPosRequestTask<MPosResult> task = new MPosRequestTask<MPosResult>(this, "", url, "POST", bundle,
                2, this);
        task.setType(new MPosResultTypeToken(this).getType());
        task.execute();
        showLoading();
    }

    /**
     * 查询实名信息
     */
    private void queryRealname() {
        String requestURL = userId + "/command/merchant/realname/query";
        Bundle bundle = new Bundle();
        // Without a logged-in user the query is still sent, with an empty authId.
        bundle.putString("authId",
                AppInfoManager.getInstance().getUser() != null ? AppInfoManager.getInstance().getUser().authId : "");
        MPosRequestTask<WithdrawRealInfoAndDeposit<RealnameInfo>> task =
                new MPosRequestTask<WithdrawRealInfoAndDeposit<RealnameInfo>>(this, "", requestURL, "POST", bundle,
                        1, this);
        task.setType(new RealInfoDepositTypeToken(this).getType());
        task.execute();
        showLoading();
    }

    /**
     * 处理实名查询结果
     */
    @SuppressWarnings("rawtypes")
    private void handleRealnameResult(MPosResult mPosResult) {
        // A reply without data or without realnameAuth shows the not-set dialog, because the
        // switch below dereferences it.
        depositResult = (WithdrawRealInfoAndDeposit) mPosResult.getData();
        // Called before the status check, so balance and card appear whatever the outcome; it also
        // stores depositInfo, which the case 1 branch reads.
        showDepositInfo(depositResult);
        if (depositResult == null || depositResult.realnameAuth == null) {
            showNotSetDialog();
            return;
        }
        // Status 0 or 2 ends in the error dialog, 1 goes on to the bank account check, 3 or 4
        // shows the under-review dialog, and any other value leaves the screen unchanged.
        switch (depositResult.realnameAuth.authStatus) {
            case 0:
            case 2:
                // show failure dialog
                showErrorDialog(depositResult);
                break;
            case 1:
                // depositInfo is the same object as depositResult here because showDepositInfo has
                // just stored it; a missing account or blank account number opens
                // WithdrawalSettingByInfoActivity with the real name and ID number.
                if (depositInfo.bankAccount == null
                        || StringUtils.isBlank(depositInfo.bankAccount.bankAccount)) {
                    // show setting page
                    goToBankAccountPage(depositResult);
                } else {
                    checkCreditCert();
                }
                break;
            case 3:
            case 4:
                // show dialog
                showAuthingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 审核失败，弹出提示。
     */
    private void showErrorDialog(WithdrawRealInfoAndDeposit depositResult) {
        String message = getResources().getString(R.string.withdraw_error_msg);
        showMessageDialog(message, new FinishDialogListener(this));
    }

    final void goToBankAccountPage(WithdrawRealInfoAndDeposit depositResult) {
        gotoSetting(depositResult, WithdrawalSettingByInfoActivity.class);
    }

    /** 未认证或认证被驳回：先拍身份证照片，再填写银行卡信息 */
    final void goToInfoPage(WithdrawRealInfoAndDeposit depositResult) {
        gotoSetting(depositResult, WithdrawalSettingByIDCardActivity.class);
    }

    /**
     * Packs the ID number and real name from realnameAuth into a WithdrawSettingParcelable under
     * "withdrawSetting" and starts the page for a result with request code 101; onActivityResult
     * looks only at the result code.
     */
    private void gotoSetting(WithdrawRealInfoAndDeposit depositResult, Class<?> page) {
        Intent intent = new Intent();
        intent.setClass(context, page);
        WithdrawSettingParcelable settingInfo = new WithdrawSettingParcelable();
        settingInfo.setIdCardNumber(((RealnameInfo) depositResult.realnameAuth).idNo);
        settingInfo.setRealName(((RealnameInfo) depositResult.realnameAuth).realname);
        // 传递身份证和姓名信息
        intent.putExtra("withdrawSetting", settingInfo);
        startActivityForResult(intent, 101);
    }

    /**
     * 审核中，弹出提示。
     */
    final void showAuthingDialog() {
        String desc = getResources().getString(R.string.realname_during_auth);
        showMessageDialog(desc, new IndexFinishDialogListener(this));
    }

    @Override
    public void onSuccess(int action, MPosResult result) {
        // Loading is hidden before dispatch for every action; the cases match the action codes
        // given when each MPosRequestTask was built.
        hideLoading();
        switch (action) {
            case 1:
                // The account query goes out before the real-name result is handled, so products
                // can arrive while a dialog from handleRealnameResult is showing.
                loadAccount();
                handleRealnameResult(result);
                break;
            case 2:
                showWithdrawSuccess(result);
                break;
            case 10:
                // Replaces products with the server list; until this reply arrives, showTimeDialog
                // offers no options.
                products = ((AccountInfo) result.getData()).withDrawProducts;
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int action, MPosResult result) {
        handleError(result);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked restores masked password input; checked switches to normal text so the
        // password is readable.
        if (!isChecked) {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any child page that returns 99 closes this screen too, whichever request started it.
        if (resultCode == 99) {
            this.finish();
        }
    }

    /**
     * 审核通过但未签约时，弹出签约提示。
     */
    private void checkCreditCert() {
        AppLogger.debug("devtag", "checkCreditCertSuatus....");
        // Only an exact "N" shows the server's creditCertMsg with an exit listener; any other
        // value, null included, leaves the user on the withdrawal form.
        if ("N".equals(depositResult.creditCertStatus)) {
            showMessageDialog(depositResult.creditCertMsg, new IndexExitDialogListener(this));
        }
    }


}
