/*
 * Click handler that leaves the gathering screen for PassthroughSwitchActivity. It starts the new
 * activity and then finishes the current one, so pressing back does not return to it.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.content.Intent;
import android.view.View;

import com.zaltedex.mpos.sdk.shengshua.activity.txn.passthrough.PassthroughSwitchActivity;

class PosWorkNoPinSwitchClickListener implements View.OnClickListener{

    // 外部类
    final PosWorkNoPinGatheringActivity activity;

    PosWorkNoPinSwitchClickListener(PosWorkNoPinGatheringActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent =new Intent(activity.context, PassthroughSwitchActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
