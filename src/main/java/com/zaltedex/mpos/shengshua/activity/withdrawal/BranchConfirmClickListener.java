/*
 * Click handler for SelectBranchActivity that opens WithdrawalSuccessActivity when the confirm
 * view is clicked, building the intent from the activity's context field.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.content.Intent;
import android.view.View;

import com.zaltedex.mpos.shengshua.R;

class BranchConfirmClickListener implements android.view.View.OnClickListener {

    SelectBranchActivity activity;

    BranchConfirmClickListener(SelectBranchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Only R.id.confirm has a case, so clicks from any other view attached to this listener do
        // nothing.
        switch (v.getId()) {
            case R.id.confirm:
                // 跳转提现成功页面
                Intent intent = new Intent(activity.context, WithdrawalSuccessActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
