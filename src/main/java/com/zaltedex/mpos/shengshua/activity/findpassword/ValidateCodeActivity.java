/*
 * First step of password recovery: the user requests an SMS code for a mobile or login name, then
 * submits it for checking. Sending also starts a 60-second countdown on the send button, driven by
 * a Timer whose ticks reach the UI through updateCountdown. A passed check opens
 * FindPasswordActivity for the login type or CheckIdCardActivity for the pay type, and RESULT_OK
 * from there finishes this screen.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltedex.mpos.common.utils.AmountUtils;
import com.zaltedex.mpos.sdk.shengshua.storage.CodeGenerator;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.ValidateCheckResult;
import com.zaltedex.mpos.shengshua.token.StringUtils;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;

import java.util.Timer;

public class ValidateCodeActivity extends BaseActivity implements ResultCallback {
    private EditText mobileInput;
    private EditText validCodeInput;
    Button sendCodeButton;
    /**
     * Package-visible so CountdownUiUpdater can cancel and null it; non-null means a countdown is
     * active.
     */
    Timer countdownTimer;
    private String mobile;
    private String findType;
    protected View.OnClickListener clickListener = new ValidateCodeClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.active_validate_code);

    }

    @Override
    protected void setupViews() {
        sendCodeButton = (Button) findViewById(R.id.send_validatecode_btn);
        sendCodeButton.setOnClickListener(this.clickListener);
        Button nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this.clickListener);
        mobileInput = (EditText) findViewById(R.id.mobile_edittext);
        validCodeInput = (EditText) findViewById(R.id.valid_edittext);
        findType = getIntent().getStringExtra("find_type");
        if (FindType.LOGIN_PASSWORD_TYPE.equals(findType)) {
            setTitleText(R.string.find_login_password);
        } else if (FindType.PAY_PASSWORD_TYPE.equals(findType)) {
            setTitleText("支付密码修改");
            // For the pay type the account is the signed-in user's login name, locked against
            // editing; getUser() is dereferenced directly, so a signed-in user is required.
            mobileInput.setText(AppInfoManager.getInstance().getUser().loginName);
            mobileInput.setEnabled(false);
        } else {
            ToastUtil.showLong(context, R.string.findtype_invalid);
            return;
        }
    }

    /**
     * 点击“发送验证码”按钮，启动获取短信验证码的过程。
     */
    final void onSendCodeClicked() {
        // Accepted if it is a valid mobile or a valid login name; the countdown starts as soon as
        // the request is queued, whatever the reply.
        mobile = mobileInput.getText().toString();
        if (!AmountUtils.isValidMobile(mobile) && !AmountUtils.isValidLoginName(mobile)) {
            ToastUtil.showLong(context, R.string.mobile_invalid);
        } else {
            sendValidateCode(mobile);
            startCountdown(false);
        }
    }

    /**
     * 点击“下一步”按钮，传递验证码过去
     */
    final void onNextClicked() {
        // do validate mobile and validate code
        String validateCode = validCodeInput.getText().toString();
        // Reread so checkValidateCode uses the field's current text rather than the value from the
        // last send.
        mobile = mobileInput.getText().toString();
        if (!StringUtils.isValid(validateCode) || !StringUtils.isValid(mobile)) {
            ToastUtil.showLong(context, R.string.validate_code_invalid);
            return;
        }
        checkValidateCode(validateCode);
    }

    private void sendValidateCode(String mobile) {
        this.mobile = mobile;
        Bundle validateCodeBundle = new Bundle();
        validateCodeBundle.putString("loginName", mobile);
        // findType, 0-login password,1-pay password
        validateCodeBundle.putString("type", findType);
        // r, s and m carry a random digit string, its CodeGenerator hash with the mobile, and the
        // mobile itself.
        validateCodeBundle.putString("smsType", "1");
        String rand = CodeGenerator.randomDigits();
        String hash = CodeGenerator.hashToken(rand, mobile);
        validateCodeBundle.putString("s", hash);
        validateCodeBundle.putString("r", rand);
        validateCodeBundle.putString("m", mobile);
        String url = userId + "/command/merchant/password/sendValidateCode";
        validateCodeBundle.putString("methodName", "POST");
        MPosRequestTask mTask = new MPosRequestTask<MPosResult<Object>>(this, "", url, "POST", validateCodeBundle, 10, this);
        mTask.setType(new SendValidateCodeType(this).getType());
        mTask.execute(new Void[0]);
        showLoading();
    }

    /**
     * Uses mobile as just set by onNextClicked; request code 11 routes the typed
     * ValidateCheckResult reply to handleCheckResult.
     */
    private void checkValidateCode(String validateCode) {
        Bundle bundle = new Bundle();
        bundle.putString("loginName", mobile);
        bundle.putString("validateCode", validateCode);
        bundle.putString("type", findType);
        String url = userId + "/command/merchant/password/checkValidateCode";
        MPosRequestTask mTask = new MPosRequestTask<MPosResult<ValidateCheckResult>>(this, "", url, "POST", bundle, 11, this);
        mTask.setType(new CheckValidateCodeType(this).getType());
        mTask.execute(new Void[0]);
        showLoading();
    }

    /**
     * A false checkResult shows a toast and stays; otherwise the target screen depends on find
     * type and receives the checked mobile as login_name.
     */
    private void handleCheckResult(ValidateCheckResult result) {
        if (!result.checkResult) {
            ToastUtil.showLong(context, R.string.validate_code_error);
            return;
        }
        Intent intent = new Intent();
        if (findType.equalsIgnoreCase(FindType.LOGIN_PASSWORD_TYPE)) {
            intent.setClass(context, FindPasswordActivity.class);
        } else if (findType.equalsIgnoreCase(FindType.PAY_PASSWORD_TYPE)) {
            intent.setClass(context, CheckIdCardActivity.class);
        }
        intent.putExtra("login_name", mobile);
        // 0: reset login password; 1: reset pay password
        intent.putExtra("find_type", findType);
        startActivityForResult(intent, 100);
    }

    /**
     * finish=true returns without touching the timer. Otherwise a running timer is cancelled first
     * so the old countdown stops, and the new task runs at once then every 1000 ms, showing 59
     * immediately.
     */
    private void startCountdown(boolean finish) {
        if (finish) {
            return;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        CountdownTask countdownTask = new CountdownTask(this);
        countdownTimer.scheduleAtFixedRate(countdownTask, 0, 1000);
    }

    // change button disabled and set text
    void updateCountdown(final boolean finish, final int seconds) {
        // Called from the timer thread; once countdownTimer is nulled by the finish tick or
        // onDestroy, later reports are dropped. The change is posted because views are touched
        // only on the main thread.
        if (this.countdownTimer == null || sendCodeButton == null) {
            return;
        }
        this.runOnUiThread(new CountdownUiUpdater(this, finish, seconds));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts to either child screen, since requestCode is not checked.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() { // if onDestory was invoke, cancel countdown
        // Cancelling here stops the Timer thread from reporting ticks to a destroyed activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestCode, MPosResult result) {
        hideLoading();
        // 10 is the send-code request, which needs no follow-up; 11 is the code check, whose cast
        // relies on the CheckValidateCodeType token set for that request.
        switch (requestCode) {
            case 10:
                break;
            case 11:
                handleCheckResult((ValidateCheckResult) result.getData());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, MPosResult result) {
        handleError(result);
    }

}
