/*
 * Stand-in (stubs/) for the Baidu map SDK's engine manager: a map renderer is not rebuilt here, so
 * init only records the key and destroy forgets it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    private final Context context;
    private String key;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(String key, MKGeneralListener listener) {
        this.key = key;
        return context != null && key != null;
    }

    public void destroy() {
        key = null;
    }
}
