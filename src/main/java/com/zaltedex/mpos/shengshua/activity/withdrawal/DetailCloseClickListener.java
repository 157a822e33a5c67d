/*
 * Click handler that closes WithdrawalDetailActivity with finish, whichever view was clicked,
 * returning to the screen below it.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.view.View;

class DetailCloseClickListener implements android.view.View.OnClickListener {

    WithdrawalDetailActivity activity;

    DetailCloseClickListener(WithdrawalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 返回上一页
        activity.finish();
    }
}
