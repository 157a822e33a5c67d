/*
 * Runnable that, when run, turns the activity's current latitude and longitude into a microdegree
 * GeoPoint and animates the map marker there.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import com.baidu.platform.comapi.basestruct.GeoPoint;

class MapPositionRunnable implements Runnable {

    final CreateStoreActivity activity;

    MapPositionRunnable(CreateStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showLocation(new GeoPoint((int) (activity.latitude * 1E6), (int) (activity.longitude * 1E6)),
                true);
    }

}
