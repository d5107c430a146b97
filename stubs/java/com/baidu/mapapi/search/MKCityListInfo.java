/*
 * Stand-in for the Baidu search SDK's city entry: a city where a search in another city found
 * results.
 */
package com.baidu.mapapi.search;

public class MKCityListInfo {
    public String city;
}
