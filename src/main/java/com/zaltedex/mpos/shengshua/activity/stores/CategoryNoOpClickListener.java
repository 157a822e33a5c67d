/*
 * A click listener bound to InputCategoryActivity whose onClick has no body, so the view it is
 * attached to ignores taps.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.view.View;

class CategoryNoOpClickListener implements View.OnClickListener {

    final InputCategoryActivity activity;

    CategoryNoOpClickListener(InputCategoryActivity paramInputCategoryActivity) {
        activity = paramInputCategoryActivity;
    }

    @Override
    public void onClick(View paramView) {
    }
}
