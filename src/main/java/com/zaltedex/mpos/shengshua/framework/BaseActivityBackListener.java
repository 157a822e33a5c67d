/*
 * Click listener that BaseActivity attaches to its back view; each click runs onBackPressed on
 * that activity, as the system back key would.
 */
package com.zaltedex.mpos.shengshua.framework;

import android.view.View;

final class BaseActivityBackListener implements View.OnClickListener {
    final BaseActivity activity;

    BaseActivityBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
