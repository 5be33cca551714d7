/*
 * Shows the stations on a map with a marker overlay and a my-location overlay, and centres on the
 * selected station or else the first one. Markers are added once, when the holder reports the
 * stations loaded while the overlay is empty. The my-location overlay forwards fixes to the
 * hosting MainActivity. Compass, location tracking and the holder listener are turned off in
 * onPause and back on in onResume.
 */
package cz.calvivel.cust.intime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import cz.calvivel.cust.intime.stations.Station;
import cz.calvivel.cust.intime.stations.StationsHolder;
import cz.calvivel.cust.intime.stations.StationsUpdateListener;

public class StationsMapFragment extends SherlockFragment implements StationsUpdateListener {

	public static final String TAG = "stationsMapFragment";
	public MapView map;
	private StationsOverlay mStationsOverlay;
	public MyPositionOverlay mMyPositionOverlay;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		StationsHolder.addUpdateListener(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained instance: the fragment object and its fields outlive activity re-creation.
		setRetainInstance(true);
	}

	public void zoomToStation() {
		// With no stations the map does not move; otherwise the selected station is used, else the
		// first one.
		if (StationsHolder.stations.size() > 0) {
			Station stationToZoom = StationsHolder.getSelectedStation();
			if (stationToZoom == null) {
				stationToZoom = StationsHolder.stations.get(0);
			}

			final MapController mc = map.getController();
			// Focusing its marker is tried, and any exception, for example when markers are not
			// yet added, is ignored so the map still centres.
			try {
				mStationsOverlay.setFocus(mStationsOverlay.getItem(StationsHolder
						.getStationPosition(stationToZoom)));
			} catch (final Exception e) {
			}
			mc.animateTo(stationToZoom.getLocation());
			mc.setZoom(16);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_stations_map, null);

		map = (MapView) view.findViewById(R.id.map);

		mStationsOverlay = new StationsOverlay(getResources().getDrawable(R.drawable.map_image),
				getSherlockActivity(), map);
		map.getOverlays().add(mStationsOverlay);

		mMyPositionOverlay = new MyPositionOverlay(getSherlockActivity(), map);

		mMyPositionOverlay.enableCompass();
		mMyPositionOverlay.enableMyLocation();
		// The host must be MainActivity, or this cast throws ClassCastException.
		mMyPositionOverlay.setLocationChangeListener((MainActivity) getSherlockActivity());
		map.getOverlays().add(mMyPositionOverlay);

		zoomToStation();

		return view;
	}

	@Override
	public void onPause() {
		mMyPositionOverlay.disableCompass();
		mMyPositionOverlay.disableMyLocation();
		StationsHolder.removeUpdateListener(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Before onCreateView has run the overlay is null, so nothing is enabled or registered.
		if (mMyPositionOverlay != null) {
			mMyPositionOverlay.enableCompass();
			mMyPositionOverlay.enableMyLocation();
			StationsHolder.addUpdateListener(this);
		}
		super.onResume();
	}

	@Override
	public void onStationsLoaded() {
		// Filling only an empty overlay keeps repeated load callbacks from adding every marker
		// twice.
		if (mStationsOverlay.size() <= 0) {
			for (final Station stat : StationsHolder.stations) {
				mStationsOverlay.addOverlay(new OverlayItem(stat.getLocation(), stat.getName(),
						stat.getDescription()));
			}
			zoomToStation();
		}

	}

	@Override
	public void onStationsUpdated() {
	}

}
