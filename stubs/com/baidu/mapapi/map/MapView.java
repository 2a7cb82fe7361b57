// Stand-in for the Baidu MapView: a FrameLayout that draws its overlays on a plain ground and places anchored children at their points.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that projects points with Web Mercator around the centre set by its MapController.
 * Overlays and children with a point are drawn at the resulting pixels, and when clicks are
 * enabled, taps go to ItemizedOverlays from the top down.
 */
public class MapView extends FrameLayout {

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;
	boolean clickEnabled;
	private float downX, downY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	/** The zoom stays where the controller sets it. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * onPause, onResume and destroy do nothing in this stub, while the Baidu SDK's MapView pauses,
	 * resumes and frees its map rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/** Web Mercator around the centre: the world is 256 * 2^zoom pixels wide. */
	Point toPixels(GeoPoint p) {
		double scale = 256 * Math.pow(2, zoom);
		return new Point((int) Math.round((x(p) - x(center)) * scale) + getWidth() / 2,
				(int) Math.round((y(p) - y(center)) * scale) + getHeight() / 2);
	}

	GeoPoint fromPixels(int px, int py) {
		double scale = 256 * Math.pow(2, zoom);
		double lon = (x(center) + (px - getWidth() / 2) / scale - 0.5) * 360;
		double lat = Math.toDegrees(Math.atan(Math.sinh((0.5 - y(center) - (py - getHeight() / 2) / scale) * 2 * Math.PI)));
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	private static double x(GeoPoint p) {
		return p.getLongitudeE6() / 1E6 / 360 + 0.5;
	}

	private static double y(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE || !(child.getLayoutParams() instanceof LayoutParams)
					|| ((LayoutParams) child.getLayoutParams()).point == null) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point p = toPixels(lp.point);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = lp.alignment == LayoutParams.BOTTOM_CENTER ? p.x - w / 2 : p.x;
			int y = lp.alignment == LayoutParams.BOTTOM_CENTER ? p.y - h : p.y;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Fills one flat colour where the Baidu SDK's MapView draws map tiles.
		canvas.drawColor(0xFFEAE6DA);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this);
		}
		super.dispatchDraw(canvas);
	}

	/** A tap goes to the topmost marker overlay that takes it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!clickEnabled) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i) instanceof ItemizedOverlay
						&& ((ItemizedOverlay) overlays.get(i)).tap((int) event.getX(), (int) event.getY(), this)) {
					break;
				}
			}
		}
		return true;
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {

		public static final int TOP_LEFT = 0;
		public static final int BOTTOM_CENTER = 1;

		final GeoPoint point;
		final int alignment;

		/** With a null point the child stays where a FrameLayout puts it. */
		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
