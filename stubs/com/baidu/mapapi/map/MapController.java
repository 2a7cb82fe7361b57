// Stand-in for the Baidu map SDK's controller: sets the MapView's centre, zoom and tap handling.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableClick(boolean enable) {
		mapView.clickEnabled = enable;
	}

	public void setZoom(float zoom) {
		mapView.zoom = zoom;
		mapView.refresh();
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.refresh();
	}

	/** Moves at once: the stand-in does not animate. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
