/*
 * Listener for the reset-success message dialog; a click on it calls returnToPrevious on the
 * activity to leave the recovery flow.
 */
package com.zaltedex.mpos.shengshua.activity.findpassword;

import android.content.DialogInterface;

class PasswordResetSuccessListener implements DialogInterface.OnClickListener {

    final FindPasswordActivity activity;

    PasswordResetSuccessListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.returnToPrevious();
    }
}
