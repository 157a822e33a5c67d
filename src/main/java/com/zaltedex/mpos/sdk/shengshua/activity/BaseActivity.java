/*
 * Base screen for the SDK's activities. onCreate records the subclass's simple name as the log
 * tag, locks portrait and caches the shared MPosSdk and its merchant model; the other lifecycle
 * overrides only log with that tag. Helpers resolve resource ids by name through ResourceLocator,
 * show toasts, and manage a loading dialog and an alert dialog, which onDestroy dismisses along
 * with confirmDialog.
 */
package com.zaltedex.mpos.sdk.shengshua.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.model.CustomModel;
import com.zaltedex.mpos.sdk.shengshua.storage.ResourceLocator;
import com.zaltedex.mpos.sdk.shengshua.widget.CommonTitleBar;
import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.zaltedex.mpos.sdk.shengshua.widget.LoadingDialog;

public class BaseActivity extends Activity {

    /**
     * Holds the subclass's simple class name from onCreate onward, so each screen logs under its
     * own name; null before onCreate.
     */
    public String tag;

    protected MPosSdk sdk;
    protected CustomModel customModel;

    /**
     * Created on the first showProgress and reused afterwards, so the cancelable flag from that
     * first call sticks: showProgress("a", true) then showProgress("b", false) shows the same
     * cancelable dialog.
     */
    protected LoadingDialog progressDialog;
    /**
     * Replaced by a new dialog on every showAlert; only the latest one is held and dismissed in
     * onDestroy.
     */
    protected ConfirmDialog alertDialog;

    /**
     * Not assigned in this class; onDestroy dismisses it when something has set it.
     */
    protected ConfirmDialog confirmDialog;

    /**
     * Looked up again on each setContentView(int) call; null when the layout has no view with that
     * id. The View overload of setContentView is not overridden and leaves this unchanged.
     */
    public CommonTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.tag = this.getClass().getSimpleName();
        AppLogger.debug(tag, "onCreate");
        com.umeng.analytics.b.a(false);
        super.onCreate(savedInstanceState);

        //横竖屏固定为竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // getInstance returns null when no MPosSdk has been constructed, and the next line would
        // then throw. customModel is null before init or after release.
        sdk = MPosSdk.getInstance();
        customModel=sdk.getCustomModel();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        AppLogger.debug(tag, "onPostCreate");
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        AppLogger.debug(tag, "onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        AppLogger.debug(tag, "onRestart");
        super.onRestart();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // The title bar is found by the id name "sdk_title_bar", resolved at runtime against this
        // activity.
        titleBar = (CommonTitleBar) this.findViewById(this.getIdRes("sdk_title_bar"));
    }

    @Override
    protected void onResume() {
        AppLogger.debug(tag, "onResume");
        super.onResume();
        com.umeng.analytics.b.b(this);
    }

    @Override
    protected void onPostResume() {
        AppLogger.debug(tag, "onPostResume");
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        AppLogger.debug(tag, "onPause");
        super.onPause();
        com.umeng.analytics.b.a(this);
    }

    @Override
    protected void onStop() {
        AppLogger.debug(tag, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AppLogger.debug(tag, "onDestroy");
        // Dialogs are dismissed before super.onDestroy so none stays attached to the window of a
        // destroyed activity.
        if (progressDialog != null) progressDialog.dismiss();
        if (alertDialog != null) alertDialog.dismiss();
        if (confirmDialog != null) confirmDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLogger.debug(tag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppLogger.debug(tag, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.debug(tag, "onNewIntent");
        super.onNewIntent(intent);
    }

    /**
     * 获取id
     */
    public int getIdRes(String name) {
        // Resolves the id at runtime by its name against this activity; the same applies to the
        // layout, string and drawable helpers below.
        return ResourceLocator.getId(this, name);
    }

    /**
     * 获取layoutid
     */
    public int getLayoutRes(String name) {
        return ResourceLocator.getLayoutId(this, name);
    }

    /**
     * 获取字符串资源
     */
    public int getStringRes(String name) {
        return ResourceLocator.getStringId(this, name);
    }

    /**
     * 获取drawable资源
     */
    public int getDrawableRes(String name) {
        return ResourceLocator.getDrawableId(this, name);
    }


    public void showToast(String text) {
        // Built with the application context rather than the activity.
        Toast.makeText(this.getApplication(), text,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast提示 提示字符串ID
     */
    protected void showToastRes(int str) {
        // str must be a string resource id; getString throws Resources.NotFoundException for an id
        // that does not exist.
        Toast.makeText(this.getApplication(), getString(str),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示进度效果
     */
    public void showProgress() {
        // No message is passed, so the dialog keeps whatever text it already shows.
        showProgress(null, false);
    }

    public void showProgress(String message) {
        showProgress(message, false);
    }

    public void showProgress(String message, boolean cancelable) {
        // The keyboard is hidden even when the activity is finishing and no dialog will appear.
        this.hideKeyboard();
        if (this.isFinishing())
            return;
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, cancelable);
        }
        progressDialog.show();
        // The message is set after show; a null message leaves the previous text, so a later
        // showProgress() still shows text from an earlier call.
        if (message != null) {
            progressDialog.setMessage(message);
        }

    }

    public void dismissProgress() {
        // Skipped while finishing, because onDestroy dismisses the dialog then.
        if (this.isFinishing()) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showAlert(String message) {
        showAlert(message, null);
    }

    public void showAlert(String message, DialogInterface.OnClickListener listener) {
        if (this.isFinishing()) return;
        // Each call creates a new dialog; an earlier alert still on screen is not dismissed here.
        alertDialog = ConfirmDialog.create(this, message, listener);
        alertDialog.show();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so nothing is hidden.
        if (this.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

}
