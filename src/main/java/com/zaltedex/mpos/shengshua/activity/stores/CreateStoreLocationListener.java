/*
 * Takes a location fix for CreateStoreActivity. It stores the latitude and longitude as floats,
 * centres the map on them through showLocation, and then unregisters the activity's
 * locationListener from its locationClient.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import com.baidu.location.BDLocation;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zaltedex.mpos.shengshua.map.BaseLocationListener;

class CreateStoreLocationListener extends BaseLocationListener {
    final CreateStoreActivity activity;

    CreateStoreLocationListener(CreateStoreActivity paramCreateStoreActivity) {
        activity = paramCreateStoreActivity;
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // A null fix changes nothing and leaves the listener registered, so a later fix can still
        // arrive.
        if (location != null) {
            // Without a mapView the fix is not stored, but the listener is still unregistered
            // below, so that fix is lost.
            if (activity.mapView != null) {
                activity.latitude = ((float) location.getLatitude());
                activity.longitude = ((float) location.getLongitude());
                // GeoPoint takes coordinates in microdegrees
                GeoPoint localGeoPoint = new GeoPoint((int) (1000000.0D * activity.latitude), (int) (1000000.0D * activity.longitude));
                activity.showLocation(localGeoPoint, true);
            }
            // only a single location fix is needed
            activity.locationClient.unRegisterLocationListener(activity.locationListener);
        }
    }
}
