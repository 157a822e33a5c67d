/*
 * Dialog button listener for the gathering screen. Any button finishes
 * PosWorkNoPinGatheringActivity, and neither the dialog nor the button index is read.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.DialogInterface;

class PosWorkNoPinGatheringFinishListener implements DialogInterface.OnClickListener{
    
    // 外部类
    final PosWorkNoPinGatheringActivity activity;
    
    PosWorkNoPinGatheringFinishListener(PosWorkNoPinGatheringActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
