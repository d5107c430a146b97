/*
 * Stand-in for the Baidu search SDK's walking route result: only a parameter type of
 * MKSearchListener; the stand-in search never produces one.
 */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
