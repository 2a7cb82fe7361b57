// Stand-in for the Baidu map SDK's driving route result: one plan from the start node.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {

	private final MKPlanNode start;
	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		this.start = start;
		this.plan = plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKRoutePlan getPlan(int index) {
		return plan;
	}
}
