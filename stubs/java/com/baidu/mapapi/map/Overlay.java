/*
 * Stand-in for the Baidu map's overlay: the type of what a MapView keeps in getOverlays().
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
