/*
 * Reached from ValidateCodeActivity for pay-password recovery: collects the real name and ID card
 * number, checks them locally, then starts FindPasswordActivity with them and the find type
 * received in the intent. When that activity reports RESULT_OK, this one passes RESULT_OK back to
 * its caller and finishes, so the chain of screens unwinds together.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AmountUtils;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.token.StringUtils;

import java.text.ParseException;

/**
 * 点击下一步后，要求用户输入身份证号码和真实姓名
 */
public class CheckIdCardActivity extends BaseActivity {

    private EditText realNameInput;
    private EditText idCardInput;
    private TextView loginAccountView;
    private String findType;
    private String loginName;
    /**
     * Created with the instance, before setupViews attaches it to the confirm button.
     */
    View.OnClickListener confirmClickListener = new CheckIdCardClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.active_idcard);
    }

    @Override
    protected void setupViews() {
        // find_type is not interpreted here, only forwarded to FindPasswordActivity.
        findType = getIntent().getStringExtra("find_type");
        // get loginName from intent
        loginName = getIntent().getStringExtra("login_name");
        loginAccountView = (TextView) findViewById(R.id.login_account_textview);
        realNameInput = (EditText) findViewById(R.id.real_name_input);
        idCardInput = (EditText) findViewById(R.id.idcard_input);
        loginAccountView.setText(loginName);
        Button confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(confirmClickListener);
        setTitleText(R.string.find_pay_password);
    }

    /**
     * Runs on confirm: an empty name stops with the name toast; otherwise checkIdCard must return
     * null for the number to pass, and any other outcome shows the ID card toast.
     */
    final void validateAndSubmit() {
        String realName = realNameInput.getText().toString();
        String idcardNumber = idCardInput.getText().toString();
        // valid real name. if not valid, return;
        if (StringUtils.isEmpty(realName)) {
            ToastUtil.showLong(context, R.string.real_name_invalid);
            return;
        }
        // Starting from the empty string rather than null means a ParseException leaves error
        // non-null, so it counts as invalid below.
        String error = "";
        try {
            // 检测身份证号码是否合法
            error = AmountUtils.checkIdCard(idcardNumber);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // valid idcard number . if not valid, return;
        if (!StringUtils.isValid(realName) || error != null) {
            ToastUtil.showLong(context, R.string.idcard_number_invalid);
            return;
        }
        goToFindPassword(idcardNumber, realName);
    }

    /**
     * login_name is taken from the signed-in user when one with a login name exists, not from the
     * intent value shown on screen.
     */
    private void goToFindPassword(final String idcardNumber, final String realName) {
        Intent intent = new Intent();
        intent.setClass(context, FindPasswordActivity.class);
        if (AppInfoManager.getInstance().getUser() != null
                && AppInfoManager.getInstance().getUser().loginName != null) {
            intent.putExtra("login_name", AppInfoManager.getInstance().getUser().loginName);
        }
        intent.putExtra("real_name", realName);
        intent.putExtra("idcard_number", idcardNumber);
        intent.putExtra("find_type", findType);
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as the user backing out, leaves this screen open for another
        // attempt.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
