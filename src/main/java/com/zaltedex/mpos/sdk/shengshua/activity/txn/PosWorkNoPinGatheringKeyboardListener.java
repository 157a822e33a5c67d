/*
 * Links the PIN keyboard to the gathering screen. The keyboard may only open once the activity
 * holds a pending request. A submitted code table is turned into characters and passed to
 * handlePinEntry while a progress dialog is shown.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.sdk.shengshua.model.CodeTable;
import com.zaltedex.mpos.sdk.shengshua.widget.KeyboardViewNew;

class PosWorkNoPinGatheringKeyboardListener implements KeyboardViewNew.InputDelegator{

    // 外部类
    final PosWorkNoPinGatheringActivity activity;

    PosWorkNoPinGatheringKeyboardListener(PosWorkNoPinGatheringActivity activity){
        this.activity=activity;
    }

    @Override
    public boolean shouldShowKeyboard() {
        // With no pending request a toast asks for a card swipe first, and false keeps the
        // keyboard closed.
        if (activity.pendingRequest == null) {
            activity.showToast("请先刷卡!");
            return false;
        }
        return true;
    }

    @Override
    public void onInputSubmit(CodeTable codeTable) {

        char[]chars= codeTable.getChars();

        activity.showProgress("正在进行加密处理");

        activity.handlePinEntry(chars);

    }

}
