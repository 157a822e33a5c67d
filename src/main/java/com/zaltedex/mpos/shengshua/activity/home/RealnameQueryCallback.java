/*
 * Handles the answer to MineFragment's realname query. On success it fills the balance and bank
 * card fields, writing -- wherever a value is missing. On a login-timeout error it shows a dialog
 * that leads to the login screen; any other error goes to the fragment's handleError.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.shengshua.update.ResultCallback;
import com.zaltedex.mpos.shengshua.model.MPosResult;
import com.zaltedex.mpos.shengshua.model.RealnameInfo;
import com.zaltedex.mpos.shengshua.model.WithdrawRealInfoAndDeposit;

class RealnameQueryCallback implements ResultCallback {
    final MineFragment fragment;

    RealnameQueryCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int requestCode, MPosResult result) {
        fragment.hideLoading();
        if (requestCode == 101) {

            // This unchecked cast holds only because the task was given RealnameResultType's type.
            WithdrawRealInfoAndDeposit<RealnameInfo> data = (WithdrawRealInfoAndDeposit<RealnameInfo>) result.getData();
            // A null data object, a null bankAccount or an empty balance each give --.
            if (data != null && data.bankAccount != null && StringUtils.isNotEmpty(data.bankAccount.balance)) {
                fragment.balanceText.setText(data.bankAccount.balance);
            } else {
                fragment.balanceText.setText("--");
            }

            if (data != null && data.bankAccount != null) {
                // The number is masked before display; if masking yields an empty string, the bank
                // name and number both fall back to --.
                String bankNumber = StringUtils.maskCardNumber(data.bankAccount.bankAccount);
                if (StringUtils.isNotEmpty(bankNumber)) {
                    fragment.bankCardText.setText(data.bankAccount.bankName);
                    fragment.bankCardNumberText.setText(bankNumber);
                } else {
                    fragment.bankCardText.setText("--");
                    fragment.bankCardNumberText.setText("--");
                }
            } else {
                fragment.bankCardText.setText("--");
                fragment.bankCardNumberText.setText("--");
            }
        }
    }

    @Override
    public void onFailure(int requestCode, MPosResult result) {
        // Only this exact message text brings up the redirect dialog.
        if (result.getErrorMsg().equals("登录超时")) {
            fragment.hideLoading();
            fragment.showMessageDialog(result.getErrorMsg(), new LoginRedirectListener(this));
        } else {
            fragment.handleError(result);
        }
    }
}
