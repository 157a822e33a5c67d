/*
 * Shared base for FragmentActivity screens. onCreate runs initBase, which calls the setupData hook
 * and then reads two values from ClientApp. Subclasses later call initLayout, which sets the
 * content view, runs the setupViews hook and wires the optional back view. One LoadingDialog is
 * created lazily, reused by showLoading and hideLoading, and cancelled in onDestroy. The dialog
 * helpers return early once the activity is finishing, and navigation helpers cover the login,
 * main and other screens.
 */
package com.zaltedex.mpos.shengshua.framework;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.zaltedex.mpos.sdk.shengshua.widget.LoadingDialog;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.shengshua.model.MPosResult;

public class BaseActivity extends FragmentActivity implements LoginNavigator {
    /**
     * Set from the runtime class's simple name in onCreate, so each subclass logs under its own
     * name.
     */
    protected String logTag;
    /**
     * Points at this activity once initBase runs; the dialog helpers treat null as not ready.
     */
    public Context context;
    protected LoadingDialog loadingDialog;

    protected String userId;
    protected String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.logTag = getClass().getSimpleName();
        initBase();
    }

    /**
     * Call after onCreate. setupViews runs after setContentView so that findViewById in the hook
     * sees the layout, and the back view is wired last.
     */
    protected void initLayout(int layoutResID) {
        setContentView(layoutResID);
        setupViews();
        setupBackButton();
    }

    protected void initBase() {
        context = this;
        // setupData runs before userId and token are filled, so an override cannot read them yet.
        setupData();
        userId = ClientApp.instance.getHostUrl();
        token = ClientApp.instance.getHtmlUrl();
    }

    /**
     * Any failure, for example when there is no window yet, is swallowed, so showLoading never
     * fails on it.
     */
    protected void hideKeyboard() {
        try {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            // ignored
        }
    }

    public void showMessage(String msg) {
        showMessageDialog(msg, null);
    }

    /**
     * Skipped when context is unset or the activity is finishing. A null listener gives a dialog
     * whose button has no extra action.
     */
    protected void showMessageDialog(String msg, final DialogInterface.OnClickListener listener) {
        if (context == null || isFinishing()) {
            return;
        }

        ConfirmDialog.create(this, msg, listener).show();

    }

    /**
     * Hides the keyboard first, then shows the one shared LoadingDialog, creating it on first use.
     */
    protected void showLoading() {
        hideKeyboard();
        if (context == null || isFinishing()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        loadingDialog.show();
    }

    /**
     * Dismisses only when the dialog is showing, so repeated calls do nothing more.
     */
    public void hideLoading() {
        if (context == null || isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    /**
     * result must be non-null. Its error message is shown after the loading dialog is taken down.
     */
    protected void handleError(MPosResult result) {
        hideLoading();
        showMessage(result.getErrorMsg());

    }

    /**
     * Empty hooks for subclasses: setupViews runs from initLayout and setupData from initBase.
     */
    protected void setupViews() {
    }

    protected void setupData() {
    }

    @Override
    protected void onResume() {
        AppLogger.debug(this.logTag, "onResume");
        super.onResume();
        com.umeng.analytics.b.b(this);
    }

    @Override
    protected void onPause() {
        AppLogger.debug(this.logTag, "onPause");
        super.onPause();
        com.umeng.analytics.b.a(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, so the dialog does not outlive its window.
        if (loadingDialog != null)
            loadingDialog.cancel();

        super.onDestroy();
    }

    /**
     * Layouts with no view of id back are left alone.
     */
    protected void setupBackButton() {
        View backButton = findViewById(R.id.back);
        if (backButton == null) {
            return;
        }

        backButton.setOnClickListener(new BaseActivityBackListener(this));
    }

    protected void setTitleText(int titleId) {
        setTitleText(getResources().getString(titleId));
    }

    protected void setTitleText(String titleString) {
        TextView title = (TextView) findViewById(R.id.title);
        if (title != null)
            title.setText(titleString);
    }

    /**
     * Does nothing when this activity already is an instance of the target class. Otherwise it
     * starts that class with FLAG_ACTIVITY_CLEAR_TOP and finishes itself. Example: a MainActivity
     * calling navigateTo(MainActivity.class) stays put.
     */
    public void navigateTo(Class<?> klass) {
        if (!klass.isInstance(this)) {
            Intent intent = new Intent(context, klass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void goToLogin() {
        // Implicit intent, resolved by whichever activity declares this action.
        Intent intent = new Intent();
        intent.setAction("com.zaltedex.mpos.shengshua.action.LOGIN");
        startActivity(intent);
    }

    /**
     * Uses the application context, so the toast holds no reference to this activity.
     */
    public void showToast(int msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Acts on the passed activity rather than this one: it starts MainActivity from it with
     * CLEAR_TOP and finishes it. setFlags replaces all flags, where navigateTo uses addFlags.
     */
    public void goToMain(Activity context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
        context.finish();
    }
}
