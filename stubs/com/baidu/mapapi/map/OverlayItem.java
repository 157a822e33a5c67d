/*
 * Stand-in (stubs/) for the Baidu map SDK's marker item; the map renderer that would draw it is not
 * rebuilt.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

    public OverlayItem(GeoPoint point, String title, String snippet) {
    }
}
