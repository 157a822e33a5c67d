/*
 * Fragment base with the same loading, message and toast helpers as the activity bases, all routed
 * through getActivity(). One LoadingDialog is built on the host activity at first use and shared
 * by showLoading and hideLoading. Dialog calls made while the fragment has no activity return
 * without doing anything.
 */
package com.zaltedex.mpos.shengshua.framework;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.zaltedex.mpos.sdk.shengshua.widget.LoadingDialog;
import com.zaltedex.mpos.shengshua.model.MPosResult;

public class BaseFragment extends Fragment {
    protected LoadingDialog loadingDialog;

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Also skips when the fragment is hidden, though the keyboard is still hidden first.
     */
    protected void showLoading() {
        hideKeyboard();
        if (getActivity() == null || isHidden()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        loadingDialog.show();
    }

    /**
     * Any exception, including the one thrown when there is no host activity, is swallowed.
     */
    protected void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow()
                    .getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            // ignored
        }
    }

    public void hideLoading() {
        if (getActivity() == null) {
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
    public void handleError(MPosResult result) {
        hideLoading();
        showMessage(result.getErrorMsg());

    }

    protected void showMessage(String msg) {
        showMessageDialog(msg, null);
    }

    /**
     * Returns early when there is no activity or the fragment is detached; this one is public,
     * unlike the activity versions.
     */
    public void showMessageDialog(String msg, final DialogInterface.OnClickListener listener) {
        if (getActivity() == null || isDetached()) {
            return;
        }

        ConfirmDialog.create(getActivity(), msg, listener).show();
    }
}
