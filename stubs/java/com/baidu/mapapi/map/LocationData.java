/*
 * Stand-in for the Baidu map's location data: what the my-location overlay marks.
 */
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
}
