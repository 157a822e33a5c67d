/*
 * Click listener on the signature result screen that passes the click to goToVouchers, without
 * regard to which view raised it.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.view.View;

class SignatureResultClickListener implements View.OnClickListener {
    final SignatureResultActivity resultActivity;

    SignatureResultClickListener(SignatureResultActivity activity) {
        this.resultActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.resultActivity.goToVouchers();
    }
}
