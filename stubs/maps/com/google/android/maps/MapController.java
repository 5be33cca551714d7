/*
 * Stand-in for Google Maps v1 (com.google.android.maps, a device add-on): moves the centre and sets
 * the zoom level of its MapView, at once, with no animation.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mMapView;

	MapController(final MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(final GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}

	/**
	 * Unlike Maps, no clamping to levels 1 to 21.
	 */
	public int setZoom(final int zoomLevel) {
		mMapView.mZoomLevel = zoomLevel;
		mMapView.invalidate();
		return zoomLevel;
	}
}
