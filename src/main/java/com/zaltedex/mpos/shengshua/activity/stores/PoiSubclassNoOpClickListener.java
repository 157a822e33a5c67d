/*
 * A click listener bound to InputPoiTypSubclass whose onClick has no body, so the view it is
 * attached to ignores taps.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.view.View;

class PoiSubclassNoOpClickListener implements View.OnClickListener {

    final InputPoiTypSubclass activity;

    PoiSubclassNoOpClickListener(InputPoiTypSubclass paramInputPoiTypSubclass) {
        activity = paramInputPoiTypSubclass;
    }

    @Override
    public void onClick(View paramView) {
    }
}
