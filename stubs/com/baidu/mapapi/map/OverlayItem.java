/*
 * Stand-in (stubs/) for the Baidu map SDK's marker item; the map renderer is not rebuilt.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

    public final GeoPoint point;
    public final String title;
    public final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }
}
