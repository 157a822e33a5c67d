/*
 * Routes clicks on WithdrawalIndexNewActivity: the arrival-time row opens the time dialog and the
 * confirm button calls confirmWithdraw; other view ids are ignored.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.view.View;

import com.zaltedex.mpos.shengshua.R;

class IndexClickListener implements android.view.View.OnClickListener {

    WithdrawalIndexNewActivity activity;

    IndexClickListener(WithdrawalIndexNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_choose_time:

                activity.showTimeDialog();

                break;
            case R.id.withdraw_confirm_btn:
                // 确认提现
                activity.confirmWithdraw();
                break;

        }
    }
}
