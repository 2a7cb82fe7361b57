// Stand-in for the Baidu map SDK's walking route result: one plan from the start node.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {

	private final MKPlanNode start;
	private final MKRoutePlan plan;

	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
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
