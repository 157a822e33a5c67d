/*
 * Click listener on the signature result screen that calls returnToHome whenever its view is
 * clicked.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.view.View;

class SignatureResultNextListener implements View.OnClickListener {
    final SignatureResultActivity resultActivity;

    SignatureResultNextListener(SignatureResultActivity activity) {
        this.resultActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.resultActivity.returnToHome();
    }
}
