/*
 * Drives the merchant login screen: it fills the form from saved session credentials, sends
 * version-check and login requests through MPosRequestTask, and routes each reply by request code
 * in the ResultCallback methods. Code 12 is the check made at creation, which only toggles the
 * update indicator. Code 11 is a check shown with a loading view; its result either forces the
 * update page or goes on to the action held in pendingAction. Code 10 is the login itself: success
 * stores the user and credentials and opens the main screen, while a failure carrying an authId is
 * sent to a follow-up page chosen by error code.
 */
package com.zaltedex.mpos.shengshua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.PackageUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.constants.SdkConstants;
import com.zaltedex.mpos.sdk.shengshua.activity.device.DeviceSettingMainActivity;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.storage.AppConfig;
import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.stores.CreateStoreActivity;
import com.zaltedex.mpos.shengshua.activity.version.VersionActivity;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.framework.LocationReporter;
import com.zaltedex.mpos.shengshua.framework.SessionPrefs;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.MyLocation;
import com.zaltedex.mpos.shengshua.model.User;
import com.zaltedex.mpos.shengshua.model.VersionResult;
import com.zaltedex.mpos.shengshua.update.MPosRequestTask;
import com.zaltedex.mpos.shengshua.update.ResultCallback;
import com.zaltedex.mpos.shengshua.widget.LineEditText;

import com.zaltedex.stats.PageTracker;

public class LoginActivity extends BaseActivity implements ResultCallback {

    private ImageView versionIcon;
    private TextView versionText;
    private TextView loginButton;
    private TextView forgetPasswordView;
    LineEditText usernameInput;
    LineEditText passwordInput;
    private CheckBox rememberPassCheckBox;
    private TextView registerView;
    private RelativeLayout versionLayout;
    /**
     * Loaded from SessionPrefs in setupData, passed to login after a code-11 version check, and
     * written back to SessionPrefs after a successful login.
     */
    String savedPassword;
    String savedLoginName;
    private TextView settingView;
    private final int maxRetries = 3;
    private static final int ACTION_NONE = 0;
    private static final int ACTION_LOGIN = 1;
    private static final int ACTION_GOTO_REGISTER = 2;

    /**
     * Read only after a code-11 version check with no forced update: ACTION_LOGIN sends the login,
     * ACTION_GOTO_REGISTER opens registration, and ACTION_NONE does nothing further.
     */
    int pendingAction = ACTION_NONE;

    /**
     * Taken from the User in a failed login reply; when it is null or empty, the failure is shown
     * as an error instead of routed to a follow-up page.
     */
    private String authId;

    /**
     * Zero means no back press is pending; otherwise it holds the time of the first press, which
     * dispatchKeyEvent compares with the next one.
     */
    private long lastBackPressTime = 0;

    // Package-level access to private methods for the listener classes
    static void openVersionPageOf(LoginActivity activity, VersionResult versionResult) {
        activity.openVersionPage(versionResult);
    }

    static void checkVersionOf(LoginActivity activity, String loginName, int requestCode) {
        activity.checkVersion(loginName, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initLayout(R.layout.activity_login_shengshua);
        // A jump extra of 2 sends the user straight to the main screen; any other value, including
        // the default 0, keeps the login screen.
        handleJump(getIntent().getIntExtra("jump", 0));
        initVersionInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so the jump extra read next comes from the new
        // intent rather than the one that created the activity.
        setIntent(intent);
        handleJump(getIntent().getIntExtra("jump", 0));
    }

    private void handleJump(int jump) {
        switch (jump) {
            case 2:
                goToMain(this);
                break;
            default:
        }

    }

    @Override
    protected void setupData() {
        savedLoginName = SessionPrefs.getInstance().getLoginName();
        savedPassword = SessionPrefs.getInstance().getLoginPassword();
    }

    @Override
    protected void setupViews() {
        usernameInput = (LineEditText) findViewById(R.id.et_username);
        usernameInput.setOnFocusChangeListener(focusListener);
        passwordInput = (LineEditText) findViewById(R.id.et_pass);
        passwordInput.setOnFocusChangeListener(focusListener);
        rememberPassCheckBox = (CheckBox) findViewById(R.id.remember_pass);
        loginButton = (Button) findViewById(R.id.login);
        settingView = (TextView) findViewById(R.id.setting);
        registerView = (TextView) findViewById(R.id.register);

        loginButton.setOnClickListener(clickListener);
        registerView.setOnClickListener(clickListener);
        // The remember-password box starts checked every time the views are built, and the fields
        // show the values loaded in setupData.
        rememberPassCheckBox.setChecked(true);
        usernameInput.setText(savedLoginName);
        passwordInput.setText(savedPassword);
        settingView.setOnClickListener(clickListener);

        forgetPasswordView = (TextView) findViewById(R.id.forget_password_textView);
        forgetPasswordView.setOnClickListener(clickListener);

        versionIcon = (ImageView) findViewById(R.id.version_indicator_icon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 with RESULT_OK leads anywhere (to the main screen); every other
        // result is ignored.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            goToMain(this);
        }
    }

    private void checkVersion(String loginName, int requestCode) {
        String versionName = PackageUtils.getVersionName(context);
        int versionCode = PackageUtils.getVersionCode(context);
        // The request is sent only when the version name is non-blank and the version code
        // positive. Otherwise nothing is sent and no callback follows, so a code-11 check stopped
        // here never goes on to login or registration.
        if (StringUtils.isNotBlank(versionName)
                && versionCode > 0) {
            sendVersionCheck(loginName, versionName, String.valueOf(versionCode), requestCode);
        }
    }

    private void sendVersionCheck(String loginName, String versionName, String versionCode, int requestCode) {

        Bundle versionVars = new Bundle();
        versionVars.putString("loginName", loginName);
        versionVars.putString("versionName", versionName);
        versionVars.putString("versionCode", versionCode);
        versionVars.putString("osPlatform", String.valueOf(1));
        versionVars.putString("posCategory", ClientApp.instance.getPosCategory());

        // The URL is the inherited userId value with the command path appended.
        String versionUrl = userId + "/command/system/checkVersion";

        // Only the code-11 check shows the loading view; the code-12 check from initVersionInfo
        // stays silent. Both callbacks call hideLoading either way.
        if (requestCode == 11) {
            showLoading();
        }
        MPosRequestTask versionRequest = new MPosRequestTask(this, "",
                versionUrl, "POST", versionVars, requestCode, this);
        // The type tells the task to parse the reply data as a VersionResult, which onSuccess then
        // casts.
        versionRequest.setType(new VersionResultType(this).getType());
        versionRequest.execute();

    }

    private void login(String loginName, String password) {

        // A blank name or password only shows a message, and no request is sent.
        if (StringUtils.isBlank(loginName) || StringUtils.isBlank(password)) {
            showMessage(getResources().getString(R.string.username_password_is_blank));
        } else {
            // Tracking is set up again before each login attempt, using the saved login name.
            initCatSdk();
            showLoading();
            String loginUrl = userId + "/command/merchant/login";
            Bundle loginVars = new Bundle();
            loginVars.putString("methodName", "POST");
            loginVars.putString("roleType", "1");
            loginVars.putString("loginName", loginName);
            loginVars.putString("password", password);
            loginVars.putString("platformCode", "1");
            loginVars.putString("platformVersion", android.os.Build.VERSION.RELEASE);
            loginVars.putString("mposVersion", PackageUtils.getVersionName(context));

            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            loginVars.putString("model", android.os.Build.MODEL);
            loginVars.putString("imei", tm.getDeviceId());
            // Optional telephony and location strings are sent as empty strings when they are
            // null.
            loginVars.putString("imsi", tm.getSubscriberId() == null ? "" : tm.getSubscriberId());
            loginVars.putString("operatorName", tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName());

            loginVars.putString("brand", android.os.Build.BRAND);

            MyLocation mLocation = AppInfoManager.getInstance().getLocation();
            // Location fields are added only when a location has been recorded; the two timing
            // values become strings through concatenation.
            if (mLocation != null) {
                loginVars.putString("longitude", mLocation.longitude);
                loginVars.putString("latitude", mLocation.latitude);
                loginVars.putString("provinceName", mLocation.provinceName == null ? "" : mLocation.provinceName);
                loginVars.putString("cityName", mLocation.cityName == null ? "" : mLocation.cityName);
                loginVars.putString("address", mLocation.address == null ? "" : mLocation.address);
                loginVars.putString("cellStation", mLocation.cellStation == null ? "" : mLocation.cellStation);
                loginVars.putString("operatorCode", mLocation.operatorCode == null ? "" : mLocation.operatorCode);
                loginVars.putString("baiduRgcConsumeTime", "" + mLocation.baiduRgcConsumeTime);
                loginVars.putString("gpsConsumeTime", "" + mLocation.gpsConsumeTime);
                loginVars.putString("locationProvider", mLocation.locationProvider == null ? "" : mLocation.locationProvider);
            }

            // Request code 10 marks this as the login reply in onSuccess and onFailure.
            MPosRequestTask loginRequest = new MPosRequestTask(this, "",
                    loginUrl, "POST", loginVars, 10, this);
            loginRequest.setType(new UserResultType(this).getType());
            loginRequest.execute();

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back events are consumed on both down and up, so the default back handling never runs;
        // only the up event counts as a press.
        boolean consumed = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Trace: the first release stores the time and shows a toast. A second release
                // 3000 ms later is under 5000, so the user is logged out and the process exits. A
                // second release 7000 ms later only resets the stamp to 0, so the next press
                // starts over with a new toast.
                if (lastBackPressTime != 0) {
                    if (System.currentTimeMillis() - lastBackPressTime < 5000) {
                        // 5秒内再次单击，退出应用
                        AppInfoManager.getInstance().logout();
                        exitApp();
                    }
                    lastBackPressTime = 0;
                } else {
                    lastBackPressTime = System.currentTimeMillis();
                    ToastUtil.showLong(context, R.string.repress_backkey_exit_app);
                }
            }
        } else {
            consumed = super.dispatchKeyEvent(event);
        }
        return consumed;
    }

    private void exitApp() {
        // Ends the whole process, not just this activity.
        System.exit(0);
    }

    private void openVersionPage(VersionResult versionResult) {
        Intent intent = new Intent();
        intent.setClass(context, VersionActivity.class);
        // Without a latest version, the page opens with no target extras.
        if (versionResult.lastVersion != null) {
            intent.putExtra("targetVersion", versionResult.lastVersion.versionName);
            intent.putExtra("targetVersionInfo", versionResult.lastVersion.releaseInfo);
            intent.putExtra("targetVersionUrl", versionResult.lastVersion.url);
        }
        this.startActivity(intent);
    }

    private void openRegisterPage() {
        Intent intent = new Intent(this, MyCordovaActivity.class);
        // Registration opens in the Cordova container, with the inherited token value as the URL
        // prefix.
        intent.putExtra(MyCordovaActivity.urlExtraName, token + "/shengshua/regedit.html?platformCode=1");
        startActivity(intent);
    }

    @Override
    public void onSuccess(int requestCode, MPosResult result) {
        hideLoading();
        // A null result or null data is reported as a generic failure for every request code; the
        // casts below rely on data being present.
        if (result == null || result.getData() == null) {
            handleError(MPosResult.failMPosResult("", "数据请求失败"));
            return;
        }
        if (requestCode == 11) {
            VersionResult versionResult = (VersionResult) result.getData();
            AppInfoManager.getInstance().setVersionResult(versionResult);
            // A forced update opens the version page and skips the pending action.
            if (versionResult
                    .forceUpdate) {
                openVersionPage(versionResult);
            } else if (pendingAction == ACTION_LOGIN) {
                login(savedLoginName, savedPassword);
            } else if (pendingAction == ACTION_GOTO_REGISTER) {
                openRegisterPage();
            }
        } else if (requestCode == 10) {
            User user = (User) result.getData();
            AppInfoManager.getInstance().setUser(user);
            // The login name is always saved; the password is saved only when the box is checked
            // and is otherwise cleared to an empty string.
            if (rememberPassCheckBox.isChecked()) {
                SessionPrefs.getInstance().setLoginPassword(savedPassword);
            } else {
                SessionPrefs.getInstance().setLoginPassword("");
            }
            SessionPrefs.getInstance().setLoginName(savedLoginName);
            goToMain(this);
        } else if (requestCode == 12) {

            VersionResult versionResult = (VersionResult) result.getData();

            AppInfoManager.getInstance().setVersionResult(versionResult);
            // With no latest version, or when the installed version name matches it, ignoring case,
            // the indicator is hidden and the version row stops taking clicks.
            if (versionResult.lastVersion == null || PackageUtils.getVersionName(context).equalsIgnoreCase(versionResult.lastVersion.versionName)) {
                versionIcon.setVisibility(View.GONE);
                versionLayout.setClickable(false);
            } else {
                versionIcon.setVisibility(View.VISIBLE);
                versionLayout.setClickable(true);
            }
        }
    }

    @Override
    public void onFailure(int requestCode, MPosResult result) {
        hideLoading();

        if (requestCode == 10) {
            try {
                // A failed login can still carry a User, and its authId decides between a
                // follow-up step and a plain error. Any exception here, such as a failed cast or
                // null data, falls back to handleError.
                User user = (User) result.getData();
                authId = user.authId;
                if (authId == null || authId.length() == 0) {
                    handleError(result);
                    return;
                }

                AppInfoManager.getInstance().setUser(user);
                // The SDK's static names are set only when the reply includes an admin name.
                if (user.adminName != null) {
                    SdkConstants.loginName = savedLoginName;
                    AppLogger.debug("devuser", "存储了SdkConstants.LOGIN_NAME：" + SdkConstants.loginName);
                    SdkConstants.adminName = user.adminName;
                    AppLogger.debug("devuser", "存储了SdkConstants.ADMIN_NAME：" + SdkConstants.adminName);


                }
                handleAuthStatus(result.getErrorCode(), savedLoginName, authId);
            } catch (Exception e) {
                handleError(result);
            }
        } else if (requestCode == 11) {
            handleError(result);
        } else if (requestCode == 12) {
            handleError(result);
        }
    }

    private void handleAuthStatus(String errorCode, String loginName, String authId) {
        // Each page gets loginName and authId as query parameters; for example, name m1 and id a9
        // give ?loginName=m1&authId=a9.
        String args = "?loginName=" + loginName + "&authId=" + authId;
        Intent intent = new Intent();
        // Codes S02001, S02006, S02008 and S02003 are matched ignoring case, while S02010 must
        // match exactly.
        if ("S02001".equalsIgnoreCase(errorCode)) {
            intent.putExtra(MyCordovaActivity.urlExtraName, token + "/shengshua/shiMing.html" + args);
            intent.setClass(context, MyCordovaActivity.class);
        } else if ("S02006".equalsIgnoreCase(errorCode)) {
            intent.putExtra(MyCordovaActivity.urlExtraName, token + "/shengshua/signContract.html" + args);
            intent.setClass(context, MyCordovaActivity.class);
            // Before the S02006 page opens, the SDK is released and the stored device is cleared.
            MPosSdk.getInstance().release();
            DeviceManager.getInstance().clearDevice();
        } else if ("S02008".equalsIgnoreCase(errorCode)) {
            // S02008 opens a native screen that receives the authId as an extra instead of in a
            // URL.
            intent.putExtra("KEY_AUTHID", authId);
            intent.setClass(context, CreateStoreActivity.class);
        } else if ("S02010".equals(errorCode)) {
            intent.putExtra(MyCordovaActivity.urlExtraName, token + "/shengshua/creditCertification.html" + args);
            intent.setClass(context, MyCordovaActivity.class);
        } else if ("S02003".equalsIgnoreCase(errorCode)) {
            // S02003 adds verifyStatus=0, and then platformCode=1, to the arguments.
            args = args + "&verifyStatus=0";
            intent.putExtra(MyCordovaActivity.urlExtraName, token + "/shengshua/shiMingFail.html" + args + "&platformCode=1");
            intent.setClass(context, MyCordovaActivity.class);
        }
        startActivity(intent);
    }

    private void initVersionInfo() {
        versionText = (TextView) findViewById(R.id.txtVersion);
        versionLayout = (RelativeLayout) findViewById(R.id.version_layout);
        // The version row listens for clicks even when versionText is missing, but the code-12
        // check that later sets its clickability runs only when the text view exists.
        versionLayout.setOnClickListener(clickListener);
        if (versionText != null) {
            // Shows v, then the version name, then the environment suffix; for example, version
            // name 2.1 with suffix -t gives v2.1-t.
            versionText.setText(String.format("v%s%s", PackageUtils.getVersionName(this), AppConfig.getInstance(this).getEnvSuffix()));
            checkVersion("", 12);
        }
    }


    /**
     * Both listeners are field initialisers, so they exist before onCreate runs and can be
     * attached in setupViews and initVersionInfo.
     */
    View.OnFocusChangeListener focusListener = new SelectEndFocusListener(this);

    View.OnClickListener clickListener = new LoginClickListener(this);

    final void openDeviceSettings() {
        Intent intent = new Intent(context, DeviceSettingMainActivity.class);
        startActivity(intent);
    }

    public void initCatSdk() {
        AppLogger.info(logTag, "数据采集CAT，信息配置");
        PageTracker.setDebugLog(true);
        PageTracker.setUserName(this, savedLoginName);
        PageTracker.setConnectTimeout(6000L);
        PageTracker.setAppId(this, "YOUR_APP_ID");

        PageTracker.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location reporter is started on each resume, but only while location reporting is
        // not already enabled.
        if (!LocationReporter.getLocationEnabled()) {
            new LocationReporter(getApplicationContext(), null).start();
        }
    }
}
