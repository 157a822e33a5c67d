/*
 * Handles the reply to the signature image upload. Success and failure run the same steps: log,
 * dismiss the progress indicator, start the IC script and signature upload services, then either
 * finish with a result flag or open the result screen. Only the boolean passed on differs.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.common.utils.AppLogger;

class SignatureUploadCallback implements ResponseCallback<Object> {
    final SignatureActivity signatureActivity;

    SignatureUploadCallback(SignatureActivity activity) {
        this.signatureActivity = activity;
    }

    @Override
    public void onSuccess(ResponseResult<Object> result) {
        AppLogger.debugFormatted(this.signatureActivity.tag, "upload_sign_img OK, referNum={}", this.signatureActivity.referNum);
        this.signatureActivity.dismissProgress();
        // Both background uploads start whether or not the image upload succeeded.
        this.signatureActivity.startUploadICScriptService();
        this.signatureActivity.startUploadSignService();
        // Opened from a transaction detail, the activity finishes with the flag; otherwise the
        // flow moves on to the result screen.
        if (this.signatureActivity.fromTransactionDetail) {
            this.signatureActivity.finishWithResult(true);
        } else {
            this.signatureActivity.goToResult(true);
        }

    }

    @Override
    public void onFailed(ResponseResult<Object> result) {
        AppLogger.debugFormatted(this.signatureActivity.tag, "upload_sign_img fail, referNum={}", this.signatureActivity.referNum);
        this.signatureActivity.dismissProgress();
        this.signatureActivity.startUploadICScriptService();
        this.signatureActivity.startUploadSignService();
        // Same branch as in onSuccess, but the flag is false.
        if (this.signatureActivity.fromTransactionDetail) {
            this.signatureActivity.finishWithResult(false);
        } else {
            this.signatureActivity.goToResult(false);
        }

    }
}
