/*
 * Stand-in for Google Maps v1 (com.google.android.maps, a device add-on): the user's position. It
 * listens to Android's LocationManager while enabled, and each fix reaches onLocationChanged. There
 * is no compass to show, since nothing is drawn.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final LocationManager mLocationManager;
	private final MapView mMapView;

	public MyLocationOverlay(final Context context, final MapView mapView) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mMapView = mapView;
	}

	/** Registers for GPS and network fixes. */
	public synchronized boolean enableMyLocation() {
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		// Always true; Maps returns false when no provider is enabled.
		return true;
	}

	public synchronized void disableMyLocation() {
		mLocationManager.removeUpdates(this);
	}

	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	@Override
	public synchronized void onLocationChanged(final Location location) {
		// The fix is dropped, while Maps keeps it for getMyLocation.
		mMapView.postInvalidate();
	}
}
