/*
 * Stand-in (stubs/) for the Baidu map SDK's engine listener; the map engine is not rebuilt here.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
