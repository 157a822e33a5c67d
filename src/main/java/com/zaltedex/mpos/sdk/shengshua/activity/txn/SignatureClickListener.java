/*
 * Click listener that forwards any click on its view to the signature activity's confirmSignature
 * step.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.view.View;

class SignatureClickListener implements View.OnClickListener {
    final SignatureActivity signatureActivity;

    SignatureClickListener(SignatureActivity activity) {
        this.signatureActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.signatureActivity.confirmSignature();
    }
}
