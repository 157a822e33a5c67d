/*
 * Shows the logged-in merchant's account details and offers two actions. setupViews fills five
 * text views once from the user held by AppInfoManager. It also wires the change-password row and
 * the logout button to this activity's onClick. The row opens ValidateCodeActivity for the pay
 * password, and the button shows a confirm dialog whose listener, LogoutListener, carries out the
 * logout.
 */
package com.zaltedex.mpos.shengshua.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.findpassword.FindType;
import com.zaltedex.mpos.shengshua.activity.findpassword.ValidateCodeActivity;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;

/**
 * 我的账户信息页面详细信息的页面
 */
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = AccountDetailActivity.class.getSimpleName();
    /**
     * Both click targets share this activity as their listener, and onClick tells them apart by
     * view id.
     */
    private RelativeLayout changePwdLayout;
    private Button logoutButton;

    /**
     * These are filled once in setupViews from the current user; with no user they keep whatever
     * the layout gives them.
     */
    private TextView nameView;
    private TextView loginAccountView;
    private TextView merchantIdView;
    private TextView terminalIdView;
    private TextView deviceIdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.active_my_account_info);
    }
    @Override
    protected void setupData() {

    }

    @Override
    protected void setupViews() {
        setTitleText(R.string.account_detail);

        nameView = (TextView) findViewById(R.id.account_register_name_textview);
        loginAccountView = (TextView) findViewById(R.id.account_login_account_textview);
        merchantIdView = (TextView) findViewById(R.id.account_merchant_id_textview);
        terminalIdView = (TextView) findViewById(R.id.account_terminal_id_textview);
        deviceIdView = (TextView) findViewById(R.id.account_device_id_textview);

        changePwdLayout = (RelativeLayout) findViewById(R.id.changpaypwd);
        logoutButton = (Button) findViewById(R.id.btnLogout);
        changePwdLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // With no logged-in user, every field is skipped rather than failing on a null user.
        if (AppInfoManager.getInstance().getUser() != null) {
            nameView.setText(AppInfoManager.getInstance().getUser().merchantName);
            loginAccountView.setText(AppInfoManager.getInstance().getUser().loginName);
            merchantIdView.setText(AppInfoManager.getInstance().getUser().merchantId);
            terminalIdView.setText(AppInfoManager.getInstance().getUser().terminalId);
            deviceIdView.setText(AppInfoManager.getInstance().getUser().deviceId);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onClick(View v) {
        // Only the two wired ids are handled; any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.changpaypwd:
                Intent intent_pt=new Intent(this,ValidateCodeActivity.class);
                // FindType.PAY_PASSWORD_TYPE is passed under the key "find_type". This activity is
                // not finished, so it stays on the back stack underneath.
                intent_pt.putExtra("find_type", FindType.PAY_PASSWORD_TYPE);
                startActivity(intent_pt);
                break;
            case R.id.btnLogout:
                // Logout is not done here; it waits for the user to confirm in the dialog.
                showLogoutDialog();
                break;
        }
    }

    /**
     * 显示登出确认对话框
     */
    private void showLogoutDialog() {

        // The prompt asks the user to confirm logging out. This activity is handed to
        // LogoutListener so the listener can broadcast, start LoginActivity and finish it.
        ConfirmDialog.createConfirmDialog(context, "您确认要登出吗?", new LogoutListener(this)).show();
    }

}
