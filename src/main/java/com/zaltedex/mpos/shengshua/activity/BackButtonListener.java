/*
 * Click listener that passes any click on its view to the activity's onBackPressed, so an
 * on-screen back button acts like the system back key.
 */
package com.zaltedex.mpos.shengshua.activity;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final HtmlAppActivity activity;

    BackButtonListener(HtmlAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
