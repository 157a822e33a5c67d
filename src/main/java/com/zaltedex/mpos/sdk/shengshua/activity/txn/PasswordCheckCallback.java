/*
 * Handles the server reply to a payment-password check. When the password is accepted, it sends
 * the transaction held in the activity's txnModel to the step for its type: amount-based POS work
 * for a refund, plain POS work for a void sale, or a scan refund request for a scan void. Every
 * failure path dismisses the progress indicator and informs the user with a toast or alert. The
 * success routes leave the indicator for the next step to handle.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import com.zaltedex.mpos.common.network.volley.ResponseCallback;
import com.zaltedex.mpos.common.network.volley.ResponseResult;
import com.zaltedex.mpos.sdk.core.enums.TransactionType;

class PasswordCheckCallback implements ResponseCallback<RefundOrCancelActivity.PasswordCheck> {
    final RefundOrCancelActivity refundActivity;
    /**
     * Password the user typed; only the refund route passes it on, together with the transaction
     * model.
     */
    final String inputPassword;

    PasswordCheckCallback(RefundOrCancelActivity activity, String password) {
        this.refundActivity = activity;
        this.inputPassword = password;
    }

    @Override
    public void onSuccess(ResponseResult<RefundOrCancelActivity.PasswordCheck> result) {
        // Two gates must both pass: the response status, then checkResult in the returned data. A
        // false status shows the server's own error message in an alert, not the fixed
        // wrong-password toast.
        if (result.isResult()) {
            if (result.getData().checkResult) {
                if (TransactionType.REFUND.equals(this.refundActivity.txnModel.txnType)) {
                    this.refundActivity.startPosWorkWithAmount(this.refundActivity.txnModel, this.inputPassword);
                } else if (TransactionType.VOIDSALE.equals(this.refundActivity.txnModel.txnType)) {
                    this.refundActivity.startPosWork(this.refundActivity.txnModel);
                } else if (TransactionType.SCAN_VOIDSALE.equals(this.refundActivity.txnModel.txnType)) {
                    this.refundActivity.requestScanRefund(this.refundActivity.txnModel);
                } else {
                    // An accepted password with any other transaction type stops here, with the
                    // progress dismissed.
                    this.refundActivity.dismissProgress();
                    this.refundActivity.showToast("未知交易类型");
                }
            } else {
                this.refundActivity.dismissProgress();
                this.refundActivity.showToast("支付密码错误，请重新输入");
            }
        } else {
            this.refundActivity.dismissProgress();
            this.refundActivity.showAlert(result.getErrorMsg());
        }

    }

    /**
     * Called when the request itself fails; no result data is read, and only a fixed retry message
     * is shown.
     */
    @Override
    public void onFailed(ResponseResult<RefundOrCancelActivity.PasswordCheck> result) {
        this.refundActivity.dismissProgress();
        this.refundActivity.showToast("支付密码检查失败，请稍后重试");
    }
}
