// Stand-in for the Baidu route search: the route is the straight line between the two points, answered on the main thread.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

	/** The error code handed with a null result. */
	private static final int NOT_FOUND = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** A straight line is every policy's answer. */
	public int setDrivingPolicy(int policy) {
		return 0;
	}

	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, MKPlanNode end) {
		final MKRoute route = route(start, end);
		handler.post(() -> {
			if (listener != null) {
				listener.onGetDrivingRouteResult(route == null ? null : new MKDrivingRouteResult(start, new MKRoutePlan(route)),
						route == null ? NOT_FOUND : 0);
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, final MKPlanNode start, String endCity, MKPlanNode end) {
		final MKRoute route = route(start, end);
		handler.post(() -> {
			if (listener != null) {
				listener.onGetWalkingRouteResult(route == null ? null : new MKWalkingRouteResult(start, new MKRoutePlan(route)),
						route == null ? NOT_FOUND : 0);
			}
		});
		return 0;
	}

	/** Answers still on their way are dropped. */
	public void destory() {
		listener = null;
	}

	/** No route without two known points; (0,0) is an unknown point. */
	private static MKRoute route(MKPlanNode start, MKPlanNode end) {
		if (start == null || end == null || unknown(start.pt) || unknown(end.pt)) {
			return null;
		}
		return new MKRoute(start.pt, end.pt);
	}

	private static boolean unknown(GeoPoint p) {
		return p == null || (p.getLatitudeE6() == 0 && p.getLongitudeE6() == 0);
	}
}
