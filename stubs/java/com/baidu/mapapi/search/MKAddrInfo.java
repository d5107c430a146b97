/*
 * Stand-in for the Baidu search SDK's address (reverse geocoding) result: only a parameter type of
 * MKSearchListener; the stand-in search never produces one.
 */
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
