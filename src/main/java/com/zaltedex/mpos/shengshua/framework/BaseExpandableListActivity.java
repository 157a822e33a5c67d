/*
 * Same base pattern as BaseActivity, for ExpandableListActivity screens. onCreate runs initBase
 * (the setupData hook, then userId from ClientApp), and initLayout sets the view, runs setupViews
 * and wires the back view. One lazily made LoadingDialog is shared by showLoading and hideLoading
 * and cancelled in onDestroy. Unlike BaseActivity, it keeps no token, does no logging or keyboard
 * hiding, and its goToLogin adds FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.zaltedex.mpos.shengshua.framework;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.zaltedex.mpos.sdk.shengshua.widget.LoadingDialog;
import com.zaltedex.mpos.shengshua.ClientApp;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.model.MPosResult;

public class BaseExpandableListActivity extends ExpandableListActivity implements LoginNavigator {
    /**
     * Holds a Context despite its name. initBase sets it to this, and it is used only as the
     * readiness check in the dialog helpers.
     */
    protected Context activity;
    protected LoadingDialog loadingDialog;
    protected String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.umeng.analytics.b.a(false);
        super.onCreate(savedInstanceState);
        initBase();
    }

    protected void initLayout(int layoutResID) {
        setContentView(layoutResID);
        setupViews();
        setupBackButton();
    }

    protected void initBase() {
        activity = this;
        // setupData runs before userId is filled, so an override cannot read it.
        setupData();
        userId = ClientApp.instance.getHostUrl();
    }

    protected void showMessage(String msg) {
        showMessageDialog(msg, null);
    }

    protected void showMessageDialog(String msg, final DialogInterface.OnClickListener listener) {
        if (activity == null || isFinishing()) {
            return;
        }
        ConfirmDialog.create(this, msg, listener).show();
    }

    protected void showLoading() {
        // Unlike the BaseActivity version, this does not hide the soft keyboard first.
        if (activity == null || isFinishing()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (activity == null || isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    /**
     * result must be non-null; the loading dialog is dismissed before the message appears.
     */
    protected void handleError(MPosResult result) {
        hideLoading();
        showMessage(result.getErrorMsg());

    }

    protected void setupViews() {
    }

    protected void setupData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.b.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.b.a(this);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null)
            loadingDialog.cancel();

        super.onDestroy();
    }

    /**
     * Wires the view with id back, if the layout has one, to onBackPressed.
     */
    protected void setupBackButton() {
        View backButton = findViewById(R.id.back);
        if (backButton == null) {
            return;
        }

        backButton.setOnClickListener(new BaseExpandableListBackListener(this));
    }

    protected void setTitleText(String titleString) {
        TextView title = (TextView) findViewById(R.id.title);
        if (title != null)
            title.setText(titleString);
    }

    @Override
    public void goToLogin() {
        // With CLEAR_TOP, an existing login activity in the task is brought forward and the
        // activities above it are removed.
        Intent intent = new Intent();
        intent.setAction("com.zaltedex.mpos.shengshua.action.LOGIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
