/*
 * Stand-in for the Baidu map's popup click listener. The app hands PopupOverlay none and the
 * stand-in popup reports no clicks of its own, so it has no members.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {
}
