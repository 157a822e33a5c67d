/*
 * Stand-in (stubs/) for the Baidu map SDK's marker item: it keeps its point; the map renderer that
 * would draw it is not rebuilt.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

    private final GeoPoint point;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }
}
