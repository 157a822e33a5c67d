/*
 * Routes clicks on the login screen by view id and writes the results into the activity's package
 * fields. Login stores the typed name and password and sets the pending action before starting the
 * version check, so the reply can act on them. Register does the same with an empty name.
 * Settings, forgotten password and version info act immediately.
 */
package com.zaltedex.mpos.shengshua.activity;

import android.content.Intent;
import android.view.View;

import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.findpassword.FindType;
import com.zaltedex.mpos.shengshua.activity.findpassword.ValidateCodeActivity;
import com.zaltedex.mpos.shengshua.model.VersionResult;

/**
 * Login screen buttons. Login and register first run the version check (11); its reply resumes
 * the pending action unless an update is forced.
 */
class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // The typed name and password are captured at click time, so later edits do not
                // change what the pending login uses.
                activity.savedLoginName = activity.usernameInput.getText().toString();
                activity.savedPassword = activity.passwordInput.getText().toString();
                // 1 = ACTION_LOGIN
                activity.pendingAction = 1;
                LoginActivity.checkVersionOf(activity, activity.savedLoginName, 11);
                break;
            case R.id.register:
                // 2 = ACTION_GOTO_REGISTER
                activity.pendingAction = 2;
                LoginActivity.checkVersionOf(activity, "", 11);
                break;
            case R.id.setting:
                activity.openDeviceSettings();
                break;
            case R.id.forget_password_textView:
                Intent intent = new Intent(activity, ValidateCodeActivity.class);
                // Opens the code check in the mode for recovering the login password.
                intent.putExtra("find_type", FindType.LOGIN_PASSWORD_TYPE);
                activity.startActivity(intent);
                break;
            case R.id.version_layout:
                VersionResult versionResult = AppInfoManager.getInstance().getVersionResult();
                // Does nothing until a version result has been stored in AppInfoManager.
                if (versionResult != null) {
                    LoginActivity.openVersionPageOf(activity, versionResult);
                }
                break;
            // Clicks on any other view are ignored.
            default:
        }
    }
}
