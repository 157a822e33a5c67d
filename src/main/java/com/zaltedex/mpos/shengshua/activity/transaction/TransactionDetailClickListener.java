/*
 * Routes confirm-button clicks by the button's current label: 返回 goes back, 补签名 opens the
 * signature page, and any other label, such as 撤销 or 申请退货, calls startRefundOrCancel.
 */
package com.zaltedex.mpos.shengshua.activity.transaction;

import android.view.View;

class TransactionDetailClickListener implements View.OnClickListener {
   final  TransactionDetailActivity activity;
   
   TransactionDetailClickListener(TransactionDetailActivity activity) {
       this.activity = activity;
   }
   
    @Override
    public void onClick(View view) {
        if ("返回".equals(activity.confirmButton.getText().toString())) {
            activity.onBackPressed();
            return;
        } else if ("补签名".equals(activity.confirmButton.getText().toString())) {
            activity.startSignature();
            return;
        } else {
            activity.startRefundOrCancel();
            return;
        }
    }
}
