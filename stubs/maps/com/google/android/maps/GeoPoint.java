/*
 * Stand-in for Google Maps v1 (com.google.android.maps, a device add-on): a point in microdegrees.
 */
package com.google.android.maps;

/**
 * Identity equals; Maps' GeoPoint compares coordinates.
 */
public class GeoPoint {

	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(final int latitudeE6, final int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
