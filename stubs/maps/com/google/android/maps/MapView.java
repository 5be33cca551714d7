/*
 * Stand-in for Google Maps v1 (com.google.android.maps, a device add-on and a renderer): a plain
 * view that keeps its centre, zoom level and overlays and draws no map.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	GeoPoint mCenter;
	int mZoomLevel = 1;

	public MapView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	/**
	 * Null until animateTo, whereas Maps always gives a centre.
	 */
	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public int getZoomLevel() {
		return mZoomLevel;
	}
}
