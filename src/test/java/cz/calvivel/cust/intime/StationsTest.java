/*
 * Checks the stations tab against ParcelServer's four depots. It covers the list in server order
 * with no position, the connection error, and the re-sorting and distances after a location fix.
 * It also covers a list click that centres the map on the station and focuses its marker, whose
 * tap shows the name and address.
 */
package cz.calvivel.cust.intime;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import cz.calvivel.cust.intime.stations.StationsHolder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ParcelServer;

public class StationsTest extends AppTest {

	@Before
	public void showStations() {
		// Runs the station load queued at start, then switches to the stations tab, which opens on
		// the list.
		runTasks();
		selectTab(2);
	}

	@Test
	public void listShowsDepotsInServerOrderWithoutAPosition() {
		assertFalse(fragment(StationsListFragment.TAG).isHidden());
		final String[] names = { "Prague North", "Prague Centre", "Prague East", "Prague West" };
		assertEquals(names.length, list().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(i), R.id.name));
			// Without a position every row shows "N/A" for the distance.
			assertEquals("N/A", text(row(i), R.id.distance));
		}
		assertEquals("Northern Street 10, Prague 8, 180 00", text(row(0), R.id.description));
		// the first row has its own layout
		assertNotNull(row(0).getBackground());
		assertNull(row(1).getBackground());
	}

	@Test
	public void noServerShowsConnectionError() {
		ParcelServer.stop();
		// Called directly because the start-up load has already run in showStations.
		StationsHolder.loadStations(activity);
		assertTrue(progressShown());
		runTasks();
		assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		assertFalse(progressShown());
	}

	@Test
	public void positionFixSortsNearestFirstAndShowsDistances() {
		final Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(50.0905);
		here.setLongitude(14.3505);
		// The simulated fix reaches the app through the shadow location manager; idling delivers
		// it, and the list is re-sorted nearest first.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(getMainLooper()).idle();

		final String[] names = { "Prague West", "Prague Centre", "Prague North", "Prague East" };
		// As the strings show, distances below one kilometre are in metres and the rest in
		// kilometres, with up to two decimals.
		final String[] distances = { "66.13 m", "5.06 km", "8.49 km", "16.5 km" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(i), R.id.name));
			assertEquals(distances[i], text(row(i), R.id.distance));
		}
	}

	@Test
	public void clickedStationShowsCentredOnTheMapAndItsMarkerTellsItsName() {
		final ListView list = list();
		list.performItemClick(row(2), 2, 2);
		shadowOf(getMainLooper()).idle();

		final StationsMapFragment map = (StationsMapFragment) fragment(StationsMapFragment.TAG);
		assertFalse(map.isHidden());
		// assertSame requires the map centre to be the station's own location object, not an equal
		// copy.
		assertSame(StationsHolder.stations.get(2).getLocation(), map.map.getMapCenter());
		// 16 is the zoom level the list click sets.
		assertEquals(16, map.map.getZoomLevel());
		final StationsOverlay markers = (StationsOverlay) map.map.getOverlays().get(0);
		assertEquals(4, markers.size());
		// The clicked row's index, 2, is also its marker's index, since the markers follow station
		// order.
		assertSame(markers.getItem(2), markers.getFocus());

		// onTap is called directly with index 1, so the dialog can be checked without touch
		// events.
		markers.onTap(1);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Prague Centre", shadowOf(dialog).getTitle());
		assertEquals("Central Street 1, Prague 1, 110 00", shadowOf(dialog).getMessage());
	}

	private ListView list() {
		return ((ListFragment) fragment(StationsListFragment.TAG)).getListView();
	}

	private View row(final int position) {
		// The row is built by the adapter on each call rather than taken from the list's children,
		// so it needs no layout pass.
		return list().getAdapter().getView(position, null, list());
	}
}
