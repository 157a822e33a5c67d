/*
 * Routes taps on the four fixed home buttons by view id: bills open the transaction query screen,
 * notifications open the web message center with the user's authId, the card-payment button starts
 * the POS gathering screen with the current user's name, fee rate and fee maximum, and withdrawal
 * opens the withdrawal screen. Any other view id is ignored.
 */
package com.zaltedex.mpos.shengshua.activity.home;

import android.content.Intent;
import android.view.View;

import com.zaltedex.mpos.sdk.shengshua.activity.txn.PosWorkNoPinGatheringActivity;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.activity.MyCordovaActivity;
import com.zaltedex.mpos.shengshua.activity.transaction.QueryTransactionActivity;
import com.zaltedex.mpos.shengshua.activity.withdrawal.WithdrawalIndexNewActivity;
import com.zaltedex.mpos.shengshua.model.User;

class ServiceMenuClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    ServiceMenuClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.billBtn:
                Intent billIntent = new Intent(fragment.getActivity(), QueryTransactionActivity.class);
                fragment.startActivity(billIntent);
                break;
            case R.id.notifyBtn:
                Intent i = new Intent(fragment.activity, MyCordovaActivity.class);
                String url = fragment.h5Url + "/shengshua/messagecenter.html?platformCode=1&back=home&authId=" + fragment.user.authId;
                i.putExtra(MyCordovaActivity.urlExtraName, url);
                fragment.startActivity(i);
                break;
            case R.id.shuakaBtn:
                Intent shuakaIntent = new Intent(fragment.activity, PosWorkNoPinGatheringActivity.class);

                // The user is read from AppInfoManager at tap time rather than from fragment.user.
                User user = AppInfoManager.getInstance().getUser();

                shuakaIntent.putExtra("userName",user.getUserName());
                shuakaIntent.putExtra("feeRate",user.feeRate);
                shuakaIntent.putExtra("feeMax",user.feeMax);

                fragment.startActivity(shuakaIntent);
                break;
            case R.id.tixianBtn:
                Intent tixianIntent = new Intent(fragment.getActivity(), WithdrawalIndexNewActivity.class);
                fragment.startActivity(tixianIntent);
                break;
        }
    }

}
