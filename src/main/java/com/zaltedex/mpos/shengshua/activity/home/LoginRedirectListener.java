/*
 * When the dialog button is pressed, starts whichever activity answers the app's login action,
 * using the fragment context held by the realname query callback.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectListener implements DialogInterface.OnClickListener {
    final RealnameQueryCallback callback;

    LoginRedirectListener(RealnameQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        // Implicit intent: it is resolved by the action alone, with no component set.
        intent.setAction("com.zaltedex.mpos.shengshua.action.LOGIN");
        callback.fragment.context.startActivity(intent);
    }
}
