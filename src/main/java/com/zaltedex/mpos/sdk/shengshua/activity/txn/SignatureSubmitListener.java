package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import android.view.View;

class SignatureSubmitListener implements View.OnClickListener {
    final SignatureActivity signatureActivity;

    SignatureSubmitListener(SignatureActivity activity) {
        this.signatureActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.signatureActivity.signatureView.saveSignature();
        // Made unclickable right after saving, so further taps do not save the signature again.
        this.signatureActivity.confirmButton.setClickable(false);
    }
}
