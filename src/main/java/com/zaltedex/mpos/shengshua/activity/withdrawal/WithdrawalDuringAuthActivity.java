/*
 * Shows a static notice screen with no data loading and no listeners: it inflates its layout and
 * sets its title from the realname_during_auth string, the same resource the withdrawal index uses
 * for its under-review dialog.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.os.Bundle;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;

public class WithdrawalDuringAuthActivity extends BaseActivity {

    private static final String simpleName =
            WithdrawalDuringAuthActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.initLayout(R.layout.active_withdrawal_during_auth);

    }

    @Override
    protected void setupData() {

    }

    @Override
    protected void setupViews() {
        setTitleText(R.string.realname_during_auth);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
