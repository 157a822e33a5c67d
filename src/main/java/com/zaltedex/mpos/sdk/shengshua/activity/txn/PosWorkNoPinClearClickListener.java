/*
 * Resets the gathering screen for a new attempt: it empties the PIN and card number fields and
 * puts autoStart back to true. If the keyboard holds PIN input, it clears that input and restarts
 * PIN entry. Otherwise it starts a new trade, but only when the keyboard reports ready.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.view.View;

class PosWorkNoPinClearClickListener implements View.OnClickListener{
    
    // 外部类
    final PosWorkNoPinGatheringActivity activity;
    
    PosWorkNoPinClearClickListener(PosWorkNoPinGatheringActivity activity){
        this.activity=activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.pinView.setText("");
        activity.cardNoView.setText("");

        //重置为自动
        activity.autoStart = true;

        if (activity.keyboardView.hasPinInput()){
            activity.keyboardView.clearPinInput();
            //直接开始自动化调用PIN
            activity.keyboardView.startPinEntry();
        }else{
            if(activity.keyboardView.isReady()){
                activity.startTrade();
            }
        }
    }


}
