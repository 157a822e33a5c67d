/*
 * Stand-in (stubs/) for the Baidu map SDK's camera control: the map renderer is not rebuilt, so
 * there is no camera to move or zoom.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    public void enableClick(boolean enable) {
    }

    public void setZoom(float zoom) {
    }

    public void animateTo(GeoPoint point) {
    }

    public void setCenter(GeoPoint point) {
    }
}
