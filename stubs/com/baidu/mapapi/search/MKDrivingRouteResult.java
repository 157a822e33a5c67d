/*
 * Stand-in (stubs/) for a Baidu map search result type; map search is not rebuilt.
 */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
