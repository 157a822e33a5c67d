/*
 * Final step of password recovery: reads find_type and login_name from the intent, takes a new
 * password entered twice, and posts it to the login- or pay-password reset endpoint through
 * MPosRequestTask with this activity as callback. For the pay type it also sends the ID card
 * number and real name passed on by CheckIdCardActivity. A successful reply shows a message dialog
 * whose button calls returnToPrevious; failures go to handleError.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AmountUtils;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.LoginActivity;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;

/**
 * 1. 找回登录密码，只需要输入新密码和重复输入密码即可。 2. 找回支付密码，需要输入身份证号码和真实姓名，以及新密码和重复输入的密码。
 */
public class FindPasswordActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ResultCallback {
    private EditText passwordInput;
    private EditText reinputPasswordInput;
    private TextView loginAccountView;
    private CheckBox showPasswordCheckBox;
    private String loginName;
    private String findType;
    /**
     * idCardNumber and realName are set only for the pay type and stay null for the login type.
     */
    private String idCardNumber;
    private String realName;
    private Button confirmButton;
    /**
     * One request code serves both reset calls; onSuccess need not branch on it because an
     * instance sends only the kind its find type selects.
     */
    private static int REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.active_findback_password);
    }

    @Override
    protected void setupViews() {
        // get findType from intent
        findType = getIntent().getStringExtra("find_type");
        loginName = getIntent().getStringExtra("login_name");
        // load controllers
        loginAccountView = (TextView) findViewById(R.id.login_account_textview);
        passwordInput = (EditText) findViewById(R.id.password_textview);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.show_password_checkbox);
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        confirmButton = (Button) findViewById(R.id.confirm);
        reinputPasswordInput = (EditText) findViewById(R.id.reinput_password_textview);
        confirmButton.setOnClickListener(confirmClickListener);
        loginAccountView.setText(loginName);
        // if findtype is same as LOGIN_PASSWORD_TYPE
        if (findType.equalsIgnoreCase(FindType.LOGIN_PASSWORD_TYPE)) {
            setTitleText(R.string.find_login_password);
        } else if (findType.equalsIgnoreCase(FindType.PAY_PASSWORD_TYPE)) {
            setTitleText(R.string.find_pay_password);
            // need idcard number and realname.
            idCardNumber = getIntent().getStringExtra("idcard_number");
            realName = getIntent().getStringExtra("real_name");
        }
    }

    /**
     * Initialized with the instance, so it exists before any lifecycle method such as setupViews
     * assigns it to the confirm button.
     */
    private View.OnClickListener confirmClickListener = new FindPasswordClickListener(this);

    /**
     * Dispatches on find type, compared case-insensitively with "0" or "1"; any other value sends
     * no request.
     */
    final void submit() {
        String password = passwordInput.getText().toString();
        String reinputPassword = reinputPasswordInput.getText().toString();
        if (findType.equalsIgnoreCase(FindType.LOGIN_PASSWORD_TYPE)) {
            resetLoginPassword(password, reinputPassword);
        } else if (findType.equalsIgnoreCase(FindType.PAY_PASSWORD_TYPE)) {
            resetPayPassword(password, reinputPassword);
        }
    }

    /**
     * Both entries must pass isValidPassword and then match exactly; each failure shows its own
     * toast and returns before any request. The URL is built from the inherited userId.
     */
    private void resetLoginPassword(String password, String reinputPassword) {
        if (!AmountUtils.isValidPassword(password)
                || !AmountUtils.isValidPassword(reinputPassword)) {
            ToastUtil.showLong(context, R.string.password_is_invalid);
            return;
        }
        if (!password.equals(reinputPassword)) {
            ToastUtil.showLong(context, R.string.reinput_password_invalid);
            return;
        }
        Bundle paramBundle = new Bundle();
        paramBundle.putString("loginName", loginName);
        paramBundle.putString("newPassword", passwordInput.getText().toString());
        String url = userId + "/command/merchant/password/resetLoginPassword";
        paramBundle.putString("methodName", "POST");
        // The TypeToken's Type tells the raw task to parse the reply as MPosResult<Object>;
        // hideLoading is called in onSuccess.
        MPosRequestTask mTask = new MPosRequestTask<MPosResult<Object>>(this, "", url, "POST", paramBundle, REQUEST_CODE, this);
        mTask.setType(new ResetLoginPasswordType(this).getType());
        mTask.execute(new Void[0]);
        showLoading();
    }

    /**
     * Same checks as resetLoginPassword, written as one negated AND; the bundle adds idCardNo and
     * realname from the intent, and authId only when a signed-in user exists.
     */
    private void resetPayPassword(String password, String reinputPassword) {
        if (!(AmountUtils.isValidPassword(password) && AmountUtils.isValidPassword(reinputPassword))) {
            ToastUtil.showLong(context, R.string.password_is_invalid);
            return;
        }
        if (!password.equals(reinputPassword)) {
            ToastUtil.showLong(context, R.string.reinput_password_invalid);
            return;
        }
        Bundle payPasswordBundle = new Bundle();
        payPasswordBundle.putString("loginName", loginName);
        payPasswordBundle.putString("newPassword", passwordInput.getText().toString());
        payPasswordBundle.putString("idCardNo", idCardNumber);
        payPasswordBundle.putString("realname", realName);
        if (findType.equalsIgnoreCase(FindType.PAY_PASSWORD_TYPE) && AppInfoManager.getInstance().getUser() != null) {
            payPasswordBundle.putString("authId", AppInfoManager.getInstance().getUser().authId);
        }
        String url = userId + "/command/merchant/password/resetPayPassword";
        payPasswordBundle.putString("methodName", "POST");
        MPosRequestTask mTask = new MPosRequestTask<MPosResult<Object>>(this, "", url, "POST", payPasswordBundle, REQUEST_CODE, this);
        mTask.setType(new ResetPayPasswordType(this).getType());
        mTask.execute(new Void[0]);
        showLoading();
    }

    @Override
    public void onSuccess(int requestCode, MPosResult result) {
        hideLoading();
        showMessageDialog(getResources().getString(R.string.password_reset_success), new PasswordResetSuccessListener(this));
    }

    /**
     * Called from the success dialog's button. Both types return RESULT_OK; the login type then
     * opens LoginActivity via navigateTo, while the pay type finishes so CheckIdCardActivity and
     * ValidateCodeActivity, which finish on RESULT_OK, close in turn.
     */
    public void returnToPrevious() {
        if (findType.equalsIgnoreCase(FindType.LOGIN_PASSWORD_TYPE)) {
            setResult(RESULT_OK);
            navigateTo(LoginActivity.class);
        } else if (findType.equalsIgnoreCase(FindType.PAY_PASSWORD_TYPE)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(int requestCode, MPosResult result) {
        handleError(result);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means show, so masking is the inverse of the checkbox state.
        setPasswordMasked(!isChecked);
    }

    /**
     * Masked uses the text-password variation with the text class; unmasked uses the plain text
     * class, applied to both fields alike.
     */
    private void setPasswordMasked(boolean masked) {
        if (masked) {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            reinputPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
            reinputPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

}
