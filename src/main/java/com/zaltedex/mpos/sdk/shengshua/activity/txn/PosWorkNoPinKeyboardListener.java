/*
 * Connects the keyboard widget to PosWorkNoPinActivity: key input is refused with a toast until a
 * card has been read and posRequest is set, and a finished entry is passed on as a char array to
 * handlePinEntry while a progress message is shown.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.sdk.shengshua.widget.KeyboardView;
import com.zaltedex.mpos.sdk.shengshua.widget.PasswordRowView;

class PosWorkNoPinKeyboardListener implements KeyboardView.InputDelegator {

    final PosWorkNoPinActivity activity;
    PosWorkNoPinKeyboardListener(PosWorkNoPinActivity activity) {this.activity = activity; }

    @Override
    public boolean isEnabled() {
        if(activity.posRequest == null) {
            activity.showToast("请先刷卡!");
            return false;
        }

        return true;
    }

    @Override
    public void onComplete(PasswordRowView passwordRowView) {
        // The raw PIN characters go to handlePinEntry after the progress is shown.
        char[] arr = passwordRowView.getInputResult().getChars();
        activity.showProgress("正在进行加密处理");

        activity.handlePinEntry(arr);
    }
}
