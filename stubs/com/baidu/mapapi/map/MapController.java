/*
 * Stand-in (stubs/) for the Baidu map SDK's camera control: it keeps the centre and zoom that a
 * renderer (not rebuilt here) would show.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    public GeoPoint center;
    public float zoom;
    public boolean clickable;

    public void enableClick(boolean enable) {
        clickable = enable;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public void setCenter(GeoPoint point) {
        center = point;
    }
}
