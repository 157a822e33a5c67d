/*
 * Performs logout when the confirm dialog reports a click: it broadcasts "LOGIN_OUT", clears the
 * session through AppInfoManager, opens LoginActivity and finishes the account activity, in that
 * order.
 */
package com.zaltedex.mpos.shengshua.activity.user;

import android.content.DialogInterface;
import android.content.Intent;

import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.activity.LoginActivity;

// 对话框用到的登出监听器
final class LogoutListener implements DialogInterface.OnClickListener
{
    final AccountDetailActivity accountActivity;

    LogoutListener( AccountDetailActivity accountActivity )
    {
        this.accountActivity = accountActivity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        // The dialog and the which argument are ignored, so every click runs the full logout.
        accountActivity.sendBroadcast( new Intent(
                "LOGIN_OUT" ) );
        AppInfoManager.getInstance().logout();
        Intent intent = new Intent(
                accountActivity, LoginActivity.class );
        accountActivity.startActivity( intent );// 需要重新登录
        accountActivity.finish();
    }
}
