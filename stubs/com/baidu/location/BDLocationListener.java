/*
 * Stand-in (stubs/) for the Baidu location callback; the location device is not rebuilt.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
