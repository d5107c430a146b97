/*
 * Stand-in for the Baidu search SDK's driving route result: the start node and the plans; the
 * stand-in search gives one plan.
 */
package com.baidu.mapapi.search;

import java.util.Collections;
import java.util.List;

public class MKDrivingRouteResult {
    private final MKPlanNode mStart;
    private final List<MKRoutePlan> mPlans;

    MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
        mStart = start;
        mPlans = Collections.singletonList(plan);
    }

    public MKPlanNode getStart() {
        return mStart;
    }

    public MKRoutePlan getPlan(int index) {
        return mPlans.get(index);
    }
}
