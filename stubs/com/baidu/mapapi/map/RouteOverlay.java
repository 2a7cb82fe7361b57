// Stand-in for the Baidu map SDK's route overlay: draws a route as a line from its start to its end.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {

	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (route == null) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF2266DD);
		paint.setStrokeWidth(6);
		Point a = mapView.toPixels(route.getStart());
		Point b = mapView.toPixels(route.getEnd());
		canvas.drawLine(a.x, a.y, b.x, b.y, paint);
	}
}
