/*
 * Click listener that clears the drawn signature and makes the confirm button unclickable, so the
 * user signs again before confirming.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.view.View;

class SignatureSubmitListener implements View.OnClickListener {
    final SignatureActivity signatureActivity;

    SignatureSubmitListener(SignatureActivity activity) {
        this.signatureActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.signatureActivity.signatureView.clearSignature();
        // Confirm stays unclickable until the next stroke (onSignTouchUp).
        this.signatureActivity.confirmButton.setClickable(false);
    }
}
