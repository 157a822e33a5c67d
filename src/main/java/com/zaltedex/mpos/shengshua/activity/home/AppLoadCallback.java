/*
 * Receives the outcome of the fragment's three MPosRequestTask calls and forwards each to
 * fragment.resultHandler, using the request code as the message what, so MessageHandler does the
 * UI work. Codes 9, 10 and 11 must match the notice, app-list and token codes in HomeFragment; any
 * other code is ignored. Failures are logged with the server error code and message before they
 * are forwarded.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.os.Message;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.update.ResultCallback;

class AppLoadCallback  implements ResultCallback {

    final HomeFragment fragment;

    AppLoadCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int requestCode, MPosResult result) {
        // App-list success: the result travels in msg.obj to onAppListResult.
        if (requestCode == 10) {
            Message msg = fragment.resultHandler.obtainMessage(requestCode);
            msg.obj = result;
            msg.sendToTarget();
        }
        else if (requestCode == 11) {
            Message msg = fragment.resultHandler.obtainMessage(requestCode);
            msg.obj = result;
            msg.sendToTarget();
        }
        else if (requestCode == 9) {
            Message msg = fragment.resultHandler.obtainMessage(requestCode);
            msg.obj = result;
            msg.sendToTarget();
        }
    }

    @Override
    public void onFailure(int requestCode, MPosResult result) {
        // App-list failure: an empty message is sent, so msg.obj is null and onAppListResult keeps
        // the cached grid.
        if (requestCode == 10) {
            AppLogger.error(HomeFragment.TAG, "load third app info fail:code=" + result.getErrorCode() + " msg=" + result.getErrorMsg());
            Message msg = fragment.resultHandler.obtainMessage(requestCode);
            msg.obj = null;
            fragment.resultHandler.sendEmptyMessage(requestCode);
        }
        else if (requestCode == 11) {
            AppLogger.error(HomeFragment.TAG, "load third app token fail:code=" + result.getErrorCode() + " msg=" + result.getErrorMsg());
            Message msg = fragment.resultHandler.obtainMessage(requestCode);
            msg.obj = result;
            msg.sendToTarget();
        }
        else if (requestCode == 9) {
            AppLogger.error(HomeFragment.TAG, "load notice  fail:code=" + result.getErrorCode() + " msg=" + result.getErrorMsg());
            Message msg = fragment.resultHandler.obtainMessage(requestCode);
            msg.obj = result;
            msg.sendToTarget();
        }
    }
}
