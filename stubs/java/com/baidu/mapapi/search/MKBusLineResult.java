/*
 * Stand-in for the Baidu search SDK's bus line result: only a parameter type of
 * MKSearchListener; the stand-in search never produces one.
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
