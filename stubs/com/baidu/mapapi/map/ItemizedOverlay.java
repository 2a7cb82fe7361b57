// Stand-in for the Baidu map SDK's marker overlay: draws its items and reports taps on them or on the map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay extends Overlay {

	private final Drawable defaultMarker;
	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public void addItem(List<OverlayItem> items) {
		this.items.addAll(items);
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	public ArrayList<OverlayItem> getAllItem() {
		return new ArrayList<OverlayItem>(items);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	/** Called when the marker of item index is tapped. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Called when the map is tapped outside every marker. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (OverlayItem item : items) {
			Drawable marker = item.marker != null ? item.marker : defaultMarker;
			marker.setBounds(bounds(item, mapView));
			marker.draw(canvas);
		}
	}

	boolean tap(int x, int y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (bounds(items.get(i), mapView).contains(x, y)) {
				return onTap(i);
			}
		}
		return onTap(mapView.fromPixels(x, y), mapView);
	}

	/** A marker stands on its point, centred above it. */
	private Rect bounds(OverlayItem item, MapView mapView) {
		Drawable marker = item.marker != null ? item.marker : defaultMarker;
		int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 32;
		int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 32;
		Point p = mapView.toPixels(item.getPoint());
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}
}
