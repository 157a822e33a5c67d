/*
 * Click listener that BaseExpandableListActivity puts on its back view; each click calls
 * onBackPressed on that activity, as the system back key would.
 */
package com.zaltedex.mpos.shengshua.framework;

import android.view.View;

final class BaseExpandableListBackListener implements View.OnClickListener {
    final BaseExpandableListActivity activity;

    BaseExpandableListBackListener(BaseExpandableListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
