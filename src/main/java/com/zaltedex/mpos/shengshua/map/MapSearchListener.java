/*
 * Implements the map SDK's search listener with every callback left empty, so an instance ignores
 * all search results. It can be passed where a listener is required, or subclassed to override
 * only the callbacks that are needed.
 */
package com.zaltedex.mpos.shengshua.map;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

public class MapSearchListener implements MKSearchListener {

    /**
     * POI results and their error and type codes are dropped here, as are the results of every
     * other callback below.
     */
    @Override
    public void onGetPoiResult(MKPoiResult result, int iError, int type) {

    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult mkTransitRouteResult, int i) {

    }

    @Override
    public void onGetDrivingRouteResult(MKDrivingRouteResult mkDrivingRouteResult, int i) {

    }

    @Override
    public void onGetWalkingRouteResult(MKWalkingRouteResult result, int i) {

    }

    @Override
    public void onGetAddrResult(MKAddrInfo result, int i) {

    }

    @Override
    public void onGetBusDetailResult(MKBusLineResult result, int i) {

    }

    @Override
    public void onGetSuggestionResult(MKSuggestionResult result, int i) {

    }

    @Override
    public void onGetPoiDetailSearchResult(int i, int i2) {

    }

}
