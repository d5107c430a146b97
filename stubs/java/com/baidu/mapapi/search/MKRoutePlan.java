/*
 * Stand-in for the Baidu search SDK's route plan: the stand-in's plans hold one route.
 */
package com.baidu.mapapi.search;

import java.util.Collections;
import java.util.List;

public class MKRoutePlan {
    private final List<MKRoute> mRoutes;

    MKRoutePlan(MKRoute route) {
        mRoutes = Collections.singletonList(route);
    }

    public MKRoute getRoute(int index) {
        return mRoutes.get(index);
    }
}
