/*
 * Stand-in (stubs/) for the Baidu map SDK's engine manager: a map renderer is not rebuilt here, so
 * there is no engine to start or stop.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public void destroy() {
    }
}
