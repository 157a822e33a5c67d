/*
 * Opens InputStoreMapActivity under request code 264 with CreateStoreActivity's current latitude
 * and longitude. StoreMapConfirmClickListener returns coordinates under these same two keys.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.content.Intent;
import android.view.View;

class OpenStoreMapClickListener implements View.OnClickListener {

    final CreateStoreActivity activity;

    OpenStoreMapClickListener(CreateStoreActivity paramCreateStoreActivity) {
        activity = paramCreateStoreActivity;
    }

    @Override
    public void onClick(View paramView) {
        Intent localIntent = new Intent();
        localIntent.setClass(activity, InputStoreMapActivity.class);
        localIntent.putExtra("latitude", activity.latitude);
        localIntent.putExtra("longitude", activity.longitude);
        activity.startActivityForResult(localIntent, 264);
    }
}
